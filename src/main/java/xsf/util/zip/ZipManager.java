/*
 * Extracts a zip with zip4j and reports to an optional callback: onStart first, then progress
 * percentages, then onFinish with the success flag and a message. The method blocks its caller
 * until extraction has ended.
 */
package xsf.util.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;

/**
 * 解压管理（zip4j），在调用线程上解压并通过 IZipCallback 报告开始、进度和结果。
 */
public class ZipManager {

    /**
     * 解压 zip 到 outputPath；加密的压缩包使用 password。
     */
    public static void unZip(String zipPath, String outputPath, String password, IZipCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            if (!zipFile.isValidZipFile()) {
                finish(callback, false, "解压失败，文件已损坏");
                return;
            }
            if (zipFile.isEncrypted()) {
                if (password == null || password.isEmpty()) {
                    finish(callback, false, "解压失败，请输入密码");
                    return;
                }
                zipFile.setPassword(password.toCharArray());
            }
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // With runInThread set, extractAll returns at once and zip4j works on its own thread.
            // The loop below polls the ProgressMonitor every 20 ms until it leaves BUSY, so the
            // caller still waits.
            zipFile.setRunInThread(true);
            ProgressMonitor monitor = zipFile.getProgressMonitor();
            zipFile.extractAll(dir.getAbsolutePath());
            int last = -1;
            while (monitor.getState() == ProgressMonitor.State.BUSY) {
                int percent = monitor.getPercentDone();
                // Only changed percentages are reported, so a stall at 40 sends 40 once.
                if (percent != last && callback != null) {
                    callback.onProgress(percent);
                    last = percent;
                }
                Thread.sleep(20);
            }
            // On success, a final 100 is sent because polling can stop before the monitor's last
            // percentage was seen.
            if (monitor.getResult() == ProgressMonitor.Result.SUCCESS) {
                if (callback != null) {
                    callback.onProgress(100);
                }
                finish(callback, true, "解压成功");
            } else {
                Exception e = monitor.getException();
                finish(callback, false, "解压失败，" + (e != null ? e.getMessage() : "未知错误"));
            }
        } catch (Exception e) {
            // Exceptions, including an interrupted sleep, end in a failed onFinish carrying the
            // exception's message.
            finish(callback, false, "解压失败，" + e.getMessage());
        } finally {
            // Errors while closing are swallowed so that they cannot replace the result already
            // reported.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void finish(IZipCallback callback, boolean success, String message) {
        if (callback != null) {
            callback.onFinish(success, message);
        }
    }
}
