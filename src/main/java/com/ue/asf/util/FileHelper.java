package com.ue.asf.util;

import android.content.Context;

import com.ue.box.util.BoxHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 文件操作.
 */
public class FileHelper {

    /** The external storage root with a trailing "/", or null when there is none (BoxHelper.getSDPath). */
    public static String getSDPath() {
        return BoxHelper.getSDPath();
    }

    /** Creates each folder (with its parents) that does not exist yet. */
    public static void mkdirs(String[] paths) {
        for (String path : paths) {
            if (path == null) continue;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Copies a raw resource to the file. An existing file is replaced only when overwrite is true.
     *
     * @return true when the file holds the resource afterwards
     */
    public static boolean copyRawFile(Context context, int rawId, File file, boolean overwrite) {
        if (file.exists() && !overwrite) {
            return false;
        }
        try {
            copyAndCloseStream(context.getResources().openRawResource(rawId), file);
            return true;
        } catch (Exception e) {
            Log.e(e);
            return false;
        }
    }

    /** Writes the stream to the file (parents created) and closes the stream. */
    public static void copyAndCloseStream(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
            StreamHelper.copy(is, out);
        }
    }

    /** Replaces the file's content with the text (UTF-8). */
    public static void setFileContent(File file, String content) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(e);
        }
    }

    public static void setFileContent(String path, String content) {
        setFileContent(new File(path), content);
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String getFileContent(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return StreamHelper.streamToString(in);
        } catch (IOException e) {
            Log.e(e);
            return null;
        }
    }

    /** The text of an asset file (UTF-8), or null when it cannot be read. */
    public static String getAssetsFileContext(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return StreamHelper.streamToString(in);
        } catch (IOException e) {
            Log.e(e);
            return null;
        }
    }

    /** MD5 of the file's bytes (32 lower-case hex digits), or "" when it cannot be read. */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return MD5.toHex(md.digest());
        } catch (Exception e) {
            Log.e(e);
            return "";
        }
    }
}
