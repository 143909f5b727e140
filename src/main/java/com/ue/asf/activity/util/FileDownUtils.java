/*
 * Downloads a URL into the external storage root under a name taken from the URL's last path
 * segment, and shows a spinner dialog that the back key cannot close and whose text tracks percent
 * progress. HttpUtils callbacks drive the flow: onStart shows a toast, onLoading updates the
 * dialog, and onSuccess or onFailure close the dialog, show a toast, then notify the optional
 * OnDownloadCallback.
 */
package com.ue.asf.activity.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ue.box.util.SystemUtils;

import java.io.File;
import java.util.Date;

public class FileDownUtils {

	/*调用文件下载*/
	public static void downLoad(final Context context, String downLodURI, final OnDownloadCallback callback) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);// 不可以用“返回键”取消
		// 设置风格为圆形进度条
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置标题
		progressDialog.setTitle("文件下载中");
		// 设置内容
		progressDialog.setMessage("已完成:0%");

		progressDialog.show();
		String name = getFileName(downLodURI);
		// Any existing file with the same name is deleted before the request is issued.
		final File file = new File(Environment.getExternalStorageDirectory() + "/" + name);
		if (file.exists()) {
			file.delete();
		}
		HttpUtils http = new HttpUtils();

		http.download(downLodURI, file.getAbsolutePath(), true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				SystemUtils.showToast(context, "正在下载");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (progressDialog != null) {
					// Integer percent, truncated; for example, 512 of 2048 bytes shows 25.
					progressDialog.setMessage("正在下载" + (current * 100 / total) + "%");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SystemUtils.showToast(context, "下载完成");
				if (callback != null) {
					// Falls back to the precomputed target file when the response carries no
					// result file.
					callback.onSuccess(responseInfo.result != null ? responseInfo.result : file);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SystemUtils.showToast(context, "下载失败");
				if (callback != null) {
					callback.onFail();
				}
			}
		});
	}

	/**
	 * Takes the text after the last slash and drops any query string, so a/b.pdf?x=1 gives b.pdf;
	 * if splitting throws, for example on a null url, the current Date string is returned instead.
	 */
	private static String getFileName(String url) {
		String result = new Date().toString();
		try {
			String[] parts = url.split("/");
			result = parts[parts.length - 1];
			if (result.contains("?")) {
				result = result.split("\\?")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public interface OnDownloadCallback {
		void onSuccess(File file);

		void onFail();
	}
}
