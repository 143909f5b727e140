/*
 * Saves an image from a URL into the public Pictures folder on a new thread. The file name comes
 * from the URL, the download is written straight to that path, and the media scanner is told about
 * the file. A toast on the UI thread then reports success, or failure when the download fails or
 * anything throws.
 */
package xsf.util;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.ue.box.util.SystemUtils;
import com.ue.oa.http.HttpClientEx;

import java.io.File;

/**
 * 下载网络图片并保存到系统相册（Pictures 目录），结果以 Toast 提示。
 */
public class DonwloadSaveImg {

    public static void donwloadImg(final Activity activity, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                try {
                    String name = getFileName(url);
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, name);
                    if (HttpClientEx.downFile(url, file.getAbsolutePath())) {
                        // 登记到媒体库，使相册可以看到该图片
                        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                        saved = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SystemUtils.showToastOnUIThread(activity, saved ? "图片已保存到相册" : "图片保存失败");
            }
        }).start();
    }

    private static String getFileName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // Keeps the last path segment after dropping the query; for example, "/img/b.png?x=1"
        // gives "b.png".
        name = name.substring(name.lastIndexOf('/') + 1);
        // A segment without a dot, or an empty one left by a trailing slash, is replaced by the
        // current time in milliseconds plus ".jpg".
        if (name.isEmpty() || !name.contains(".")) {
            name = System.currentTimeMillis() + ".jpg";
        }
        return name;
    }
}
