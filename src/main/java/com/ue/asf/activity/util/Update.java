/*
 * Downloads an APK into the app's external work directory and hands it to the system installer.
 * One path is update(), which shows a confirm dialog and, on API 23+, waits for storage permission
 * before downloading. The other is autoInstall(), which starts at once and creates the spinner
 * dialog only when asked. Both append apkName to updateUrl when no new-style URL is configured,
 * then call downFile. On success down() cancels the dialog on the handler and calls installApk; on
 * failure ApkHelper.IS_RUN_INSTALL is cleared and an Activity context is finished.
 */
package com.ue.asf.activity.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.hybrid.plugin.pushmessage.utils.NotificationUtils;
import com.ue.box.util.ApkHelper;
import com.ue.box.util.OnUpdateLisenter;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

import java.io.File;

public class Update {
	/**
	 * Request code used when storage permission is asked again through the Activity after
	 * SoulPermission reports a denial.
	 */
	public static final int UPDATE_PERMISSION_CODE = 10111;
	
	/**
	 * The what value the handler reacts to; it ignores messages with any other code.
	 */
	protected static final int UPDATE_UI = 100000;
	private Context context;
	private String updateUrl;//更新APP链接 
	private String apkName;//app名字
	private OnUpdateLisenter onUpdateLisenter;
	SharedPreferences sharedPreferences;
	/**
	 * When true, the update dialog gets no cancel button, so proceeding is the only choice.
	 */
	private boolean isRequired;// 是否必须强制更新

	private ProgressDialog progressDialog;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs Update; down()
	 * posts the install step to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_UI) {
				// Long arithmetic; length 250 of totalLength 1000 shows 25, and the listener also
				// gets the raw byte counts.
				progressDialog.setMessage("正在下载" + length * 100L / totalLength + "%");
				if (onUpdateLisenter!=null) {
					onUpdateLisenter.upldating(length, totalLength);
				}
			}
		}
	};
	private long totalLength = 0l;
	private long length = 0L;

	public Update(Context context, String updateUrl, String apkName, boolean isRequired) {
		super();
		this.context = context;
		this.updateUrl = updateUrl;
		this.apkName = apkName;
		this.isRequired = isRequired;
		
	}

	/**
	 * Static, so the path stays readable without this instance; set only in down().
	 */
	public static String mApkPath;
	/**
	 * Becomes non-empty only in autoInstall, so the download notifications are posted only on that
	 * path.
	 */
	private String vesionStr = "";

	public void setOnUpdateLisenter(OnUpdateLisenter onUpdateLisenter) {
		this.onUpdateLisenter = onUpdateLisenter;
	}

	/**
	 * Sets the running-install flag, builds the notification title from versionNumber and
	 * downloads with no prompt; with isFlag false no dialog is created here, so downFile's dialog
	 * steps are skipped.
	 */
	public void autoInstall(boolean isFlag, float versionNumber) {
		ApkHelper.IS_RUN_INSTALL = true;
		vesionStr = "版本号：" + versionNumber;

		if (isFlag) {
			progressDialog = new ProgressDialog(context);// 应用升级，请稍候…
			progressDialog.setCancelable(false);// 不可以用“返回键”取消
			progressDialog.setTitle("软件升级");
			progressDialog.setMessage("正在升级，请稍候…");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		// When no new-style update URL is configured, updateUrl acts as a base and apkName is
		// appended to it.
		if (StringHelper.isNullOrEmpty(Feature.FEATURE_CHECK_UPDATE_NEW_URL)) {
			updateUrl += apkName;
		}
		downFile(updateUrl);
	}

	/**
	 * 弹出更新的对话框，点击确定后开始下载文件
	 */
	public void update() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("系统更新").setMessage("发现新版本，请更新！").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On API 23 and later, write-storage permission is requested at runtime
						// first; older versions go straight to the download.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// 磁盘读写权限
							final String[] per = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
							Permissions per1 = Permissions.build(per);
							SoulPermission.getInstance().checkAndRequestPermissions(per1, new CheckRequestPermissionsListener() {
										@Override
										public void onAllPermissionOk(Permission[] allPermissions) {
											progressDialog = new ProgressDialog(context);
											progressDialog.setCancelable(false);// 不可以用“返回键”取消
											progressDialog.setTitle("软件升级");
											progressDialog.setMessage("正在升级，请稍候…");
											progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											if (StringHelper.isNullOrEmpty(Feature.FEATURE_CHECK_UPDATE_NEW_URL)) {
												updateUrl += apkName;
											}
											downFile(updateUrl);
										}
										@Override
										public void onPermissionDenied(Permission[] refusedPermissions) {
											// On denial, either asks again through the Activity
											// with UPDATE_PERMISSION_CODE, which requires context
											// to be an Activity, or shows a toast and finishes the
											// Activity.
											if (Feature.PERMISSION_USED_REQUEST) {
												((Activity) context).requestPermissions(per, UPDATE_PERMISSION_CODE);
											}else {
												SystemUtils.showToast(context, "权限获取失败");
												if (context instanceof Activity) {
													((Activity) context).finish();
												}
											}
										}
									}
							);
						}else {
							progressDialog = new ProgressDialog(context);
							progressDialog.setCancelable(false);// 不可以用“返回键”取消
							progressDialog.setTitle("软件升级");
							progressDialog.setMessage("正在升级，请稍候…");
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							if (StringHelper.isNullOrEmpty(Feature.FEATURE_CHECK_UPDATE_NEW_URL)) {
								updateUrl += apkName;
							}
							downFile(updateUrl);
						}
					}
				});
		// Only optional updates get a cancel button, and it reports succeed(false) to the
		// listener.
		if (isRequired == false) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (onUpdateLisenter!=null) {
						onUpdateLisenter.succeed(false);
					}
				}
			});
		}
		Dialog dialog = builder.create();
		// Taps outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 下载完成后自动安装文件
	 */
	void downFile(final String url) {
		// The dialog is null when autoInstall ran with isFlag false.
		if (progressDialog != null) {
			progressDialog.show();
		}
		// The same concatenated path, work dir plus apkName, is passed to download and rebuilt in
		// down(), so all three must stay identical.
		final File file = new File(ASFApplicationN.getExternalWorkDir() + apkName);
		if (file.exists()) {
			file.delete();
		}
		HttpUtils http = new HttpUtils();

		http.download(url, ASFApplicationN.getExternalWorkDir() + apkName, true, false, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						if (StringHelper.isNotNullAndEmpty(vesionStr)) {
							// Uses the same notification id, 100014, as the completion and error
							// notifications.
							NotificationUtils.notify(context, ASFApplicationN.LOGO_RESID, 100014, vesionStr, "正在下载", null, null);
						}
						SystemUtils.showToast(context, "正在下载");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (progressDialog != null) {
							// Percent goes into the title; for example, 3 of 4 units shows 75%.
							progressDialog.setTitle("正在下载" + (current * 100 / total) + "%");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (StringHelper.isNotNullAndEmpty(vesionStr)) {
							NotificationUtils.notify(context, ASFApplicationN.LOGO_RESID, 100014, vesionStr, "下载完成", null,
									null);
						}
						SystemUtils.showToast(context, "下载完成");
						// Installation is handed to down(), which posts it to the handler.
						down();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Clears the flag that autoInstall set to true.
						ApkHelper.IS_RUN_INSTALL = false;
						if (StringHelper.isNotNullAndEmpty(vesionStr)) {
							NotificationUtils.notify(context, ASFApplicationN.LOGO_RESID, 100014, vesionStr, "下载错误" + msg,
									null, null);
						}
						SystemUtils.showToast(context, msg);
						if (progressDialog != null) {
							progressDialog.cancel();
						}
						// A download failure closes the hosting Activity, which ends the update
						// flow.
						if (context instanceof Activity) {
							((Activity)context).finish();
						}
					}
				});
	}

	/**
	 * 下载完成后安装apk
	 */
	void down() {
		// Runs the dialog cancel and the install on the handler's thread; context is cast to
		// Activity, so it must be one.
		handler.post(new Runnable() {
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				mApkPath = ASFApplicationN.getExternalWorkDir() + apkName;
				installApk((Activity) context, new File(mApkPath));
			}
		});

	}

	/**
	 * 安装新的app
	 */
	public static void installApk(Activity activity, File file) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//适配安卓N版本
		if (Build.VERSION.SDK_INT >= 24) {
			Uri fileUri = FileProvider.getUriForFile(activity,
					activity.getPackageName() + ".fileprovider",
					file);
			//为这个新apk开启一个临时的访问权限
			installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			//设置intent的类型为“application/vnd.android.package-archive”
			installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");

			// On API 26 and later, except 30, if the app may not request package installs, the
			// settings screen opens and the install is not started; nothing here retries it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT!=30) {
				if (!activity.getPackageManager().canRequestPackageInstalls()) {
					startInstallPermissionSettingActivity(activity);
					return;
				}
			}
		} else {
			// Before API 24, a plain file Uri is passed to the installer.
			installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		activity.startActivity(installIntent);
	}

	//跳转到安装未知应用的授权界面
	public static void startInstallPermissionSettingActivity(Activity activity) {
		// Opens the unknown-sources settings page for this package; the result comes back with
		// request code 101.
		Uri packageUri = Uri.parse("package:" + activity.getPackageName());
		Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri);
		activity.startActivityForResult(intent, 101);
	}

}
