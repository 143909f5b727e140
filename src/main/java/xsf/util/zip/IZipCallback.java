package xsf.util.zip;

/**
 * 解压进度回调
 */
public interface IZipCallback {
    /**
     * 开始解压
     */
    void onStart();

    /**
     * 解压进度 0-100
     */
    void onProgress(int percentDone);

    /**
     * 解压完成，success 为是否成功，message 为提示信息
     */
    void onFinish(boolean success, String message);
}
