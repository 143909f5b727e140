/*
 * Opens a file in whatever app the system offers for its type: the MIME type comes from the
 * lower-cased name, the file goes into a view intent as a content or file URI, and a toast reports
 * a missing file or no matching app.
 */
package com.ue.asf.activity.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ue.box.util.SystemUtils;
import com.ue.box.utils.MimeTypeUtils;

import java.io.File;
import java.util.Locale;

/**
 * 按文件类型调用系统中可打开该文件的应用。
 */
public class OpenFilesHelper {

	public static void openFile(File file, Activity activity) {
		if (file == null || !file.exists()) {
			SystemUtils.showToast(activity, "文件不存在");
			return;
		}
		// MimeTypeUtils 按小写扩展名比较
		String type = MimeTypeUtils.INSTANCE.getMimeType(file.getName().toLowerCase(Locale.ROOT));
		if (type == null || type.isEmpty()) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			SystemUtils.showToast(activity, "没有可以打开该文件的应用");
		}
	}
}
