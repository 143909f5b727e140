/*
 * Opens a local file in an external office app through an explicit ACTION_VIEW intent, with
 * helpers for installed-package checks, MIME type and suffix matching. Before launching, openFile
 * records the path, open mode and delete flag in SettingPreference; CloseReceiver later reads them
 * to decide whether to delete the file on close. Candidate packages are tried in a fixed order,
 * and the first installed one receives the intent.
 */
package com.ue.box.wps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ue.asf.util.Config;
import com.ue.asf.util.StringHelper;
import com.ue.box.config.Project;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

import java.io.File;
import java.util.Locale;

public class WPSUtil {

	/**
	 * Returns true only after startActivity succeeds. A missing file, no matching installed
	 * package, or a launch exception each shows a toast and returns false.
	 */
	public static boolean openFile(Context context, String path,
			String openMode, boolean enterRevisionSilent,
			String revisionNoMarkup, boolean showReviewingPane,
			String userName, boolean deleteFile) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		File file = new File(path);
		if (!file.exists()) {

			// Debug builds show the full path in the toast, others only the file name.
			if (Config.DEBUG) {
				SystemUtils.showToastOnUIThread(context, "没有发现文件[" + path + "]");
			} else {
				SystemUtils.showToastOnUIThread(context, "没有发现文件[" + file.getName() + "]");
			}
			return false;
		}
		Uri localUri = Uri.fromFile(file);
		if (localUri == null)
			return false;
		// A null or empty mode becomes ReadOnly, and that resolved mode is what gets stored below.
		if (StringHelper.isNullOrEmpty(openMode)) {
			openMode = "ReadOnly";
		}
		bundle.putString("OpenMode", openMode);

		// 设置记录值
		SettingPreference settingPreference = new SettingPreference(context);
		// These values are written before the package check, so they persist even when the launch
		// fails later.
		settingPreference.setSettingParam("deleteFile", deleteFile);
		settingPreference.setSettingParam("OpenMode", openMode);
		settingPreference.setSettingParam("OpenFile", path);

		// 是否显示修订窗格
		bundle.putBoolean("ShowReviewingPaneRightDefault", showReviewingPane);

		// 是否直接进入修订状态(此参数传true需要传递 RevisionNoMarkup)
		bundle.putBoolean("EnterRevisionSilent", enterRevisionSilent);
		// 文档以修订模式显示后，并且进入手写控件后，是否默认的不显示红色的修订痕迹
		if (StringHelper.isNotNullAndEmpty(revisionNoMarkup)) {
			bundle.putBoolean("RevisionNoMarkup",
					Boolean.parseBoolean(revisionNoMarkup));
		} else {
			// With no revisionNoMarkup given, only these two project flags add an explicit false;
			// otherwise the key is omitted.
			if (Project.PROJECT_TONGLIAO_SZF || Project.PROJECT_GJ_TYZJ) {
				bundle.putBoolean("RevisionNoMarkup", false);
			}
		}
		bundle.putString("UserName", userName);

		// 返回退出参数
		bundle.putBoolean("SendCloseBroad", true);
		bundle.putBoolean("HomeKeyDown", true);
		bundle.putBoolean("BackKeyDown", true);
		// agentClassName指定本应用的service
		bundle.putString("agentClassName",
				Feature.WPS_OFFICE_AGENT_SERVICE_NAME);
		bundle.putBoolean("SendSaveBroad", true);
		// CloseReceiver reads back an extra of the same name and stores it.
		bundle.putString("ThirdPackage", context.getPackageName());
		bundle.putBoolean("ClearTrace", true);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(android.content.Intent.ACTION_VIEW);
		// An earlier entry wins when several packages are installed, and each is launched at the
		// same activity class.
		if (checkPackage(context, "cn.wps.moffice_ent")) {
			intent.setClassName("cn.wps.moffice_ent",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage(context, "com.kingsoft.moffice_pro")) {
			intent.setClassName("com.kingsoft.moffice_pro",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage(context, "com.kingsoft.moffice_pro_hw")) {
			intent.setClassName("com.kingsoft.moffice_pro_hw",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage(context, "com.kingsoft.moffice_pro_NYRZ")) {
			intent.setClassName("com.kingsoft.moffice_pro_NYRZ",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage(context, "cn.wps.moffice")) {
			intent.setClassName("cn.wps.moffice",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage(context, "cn.wps.moffice_eng")) {
			intent.setClassName("cn.wps.moffice_eng",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else if (checkPackage(context, "com.kingsoft.moffice_ent")) {
			intent.setClassName("com.kingsoft.moffice_ent",
					"cn.wps.moffice.documentmanager.PreStartActivity2");
		} else {
			SystemUtils.showToastOnUIThread(context, "文件打开失败，移动wps可能未安装");
			return false;
		}

		try {
			// setDataAndType replaces this data and adds the type from getMIMEType.
			intent.setData(localUri);
			String type = getMIMEType(file);
			intent.setDataAndType(Uri.fromFile(file), type);
			intent.putExtras(bundle);
			
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			SystemUtils.showToastOnUIThread(context, "请先安装WPS。");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查软件是否安装
	 * 
	 * @param thirdPackage
	 *            安装的软件包名
	 */
	public static boolean checkPackage(Context context, String thirdPackage) {
		// Null or empty names count as not installed; otherwise only a NameNotFoundException from
		// the lookup yields false.
		if (thirdPackage == null || "".equals(thirdPackage))
			return false;
		try {
			// 获得信息
			context.getPackageManager().getApplicationInfo(thirdPackage,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * 获取文件的MIME类型
	 */
	public static String getMIMEType(File file) {
		String type = "*";
		String fName = file.getName();
		// 获取后缀名
		String end = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (end.equals("mp3") || end.equals("aac") || end.equals("aac")
				|| end.equals("amr") || end.equals("mpeg")
				|| end.equals("mp4")) {
			type = "audio";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg")) {
			type = "image";
		} else {
			// 如果无法直接打开，就跳出列表给用户选择
			if (end.equals("doc") || end.equals("docx") || end.equals("pdf")
					|| end.equals("txt")) {
				return "application/msword";
			} else {
				type = "*";
			}
		}

		// Only the audio, image and fallback branches reach here, and the prefix becomes a
		// wildcard type.
		type += "/*";
		return type;
	}

	/**
	 * 判断是否以相应结尾
	 * 
	 * @param fileName
	 *            源文件名
	 * @param suffixes
	 *            后缀集（多个使用逗号隔开）
	 */
	public static boolean isHaveEnds(String fileName, String suffixes) {
		// Only the file name is lowercased, so suffixes must already be lowercase. An entry whose
		// part before its first dot is * matches any name, as with *.doc or *.
		if (suffixes != null && fileName != null) {
			fileName = fileName.toLowerCase(Locale.ENGLISH);
			String[] ends = suffixes.split(",");
			if (ends != null) {
				for (int i = 0; i < ends.length; i++) {
					if (fileName.endsWith(ends[i])
							|| "*".equals(ends[i].split("[.]")[0])) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
