/*
 * Copies a folder tree from the app's bundled assets to storage in the background, skipping the
 * copy when the stored version.txt matches the bundled one. copyAssetsToSD queues a task on a
 * shared pool. The task calls isUpdate, then copyAssetsToDst, which recurses through the asset
 * tree and records the outcome in the isSuccess and errorStr fields. The task then posts SUCCESS
 * or FAILED to a handler on the main looper, which calls the registered callback there. One lazily
 * created instance holds the context and callback until relesae clears them.
 */
package com.ue.oa.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.config.Feature;

import java.io.File;

import org.json.JSONObject;

/**
 * <b>功能描述：</b></br></br>
 * assets文件复制类</br></br>
 */
public class AssetsUtiles {
	
	/**
	 * Default storage root, used when the private-path feature is off or the private path comes
	 * back empty.
	 */
	public static final String DIR_PATH = (BoxApplication.SD_PATH + "data/");
	
	private String errorStr;//错误信息
	/**
	 * Written by each recursive copy call, so a caller must read it right after a call returns,
	 * before the next call overwrites it.
	 */
	private volatile boolean isSuccess;//是否操作成功的标记
	private Context context;
	private FileOperateCallback callback;
	private static final int SUCCESS = 1;
	private static final int FAILED = 0;
	
	private static AssetsUtiles instance;
	
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
	 * the copy.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(callback!=null){
				if(msg.what == SUCCESS){
					callback.onSuccess();
				}
				if(msg.what == FAILED){
					callback.onFailed(String.valueOf(msg.obj));
				}
			}
		}
	};
	
	public static AssetsUtiles getInstance(Context context){
		// Not synchronized. The first context passed is kept, and later ones are ignored until
		// relesae resets the instance.
		if(instance == null){
			instance = new AssetsUtiles(context);
		}
		return instance;
	}
	
	private AssetsUtiles(Context context){
		this.context = context;
	}
	
	/**
	 * 将assets下得目录文件复制(异步)
	 * @param srcPath 源文件夹名(assets下的目录名称)
	 * @param dstPath 目标路径(复制到哪个目录名称下面)
	 * @return AssetsUtiles
	 */
	public AssetsUtiles copyAssetsToSD(final String srcPath,final String dstPath){
		// The callback is read when the result message is handled, not when the task is queued.
		// Setting it right after this call, as copyAssetsFontsToSd does, only works if it happens
		// before that message is handled.
		TaskPoolExecutor.getInstance().execute(new TaskItem() {
			
			@Override
			public void doing() {
				if(isUpdate(context, srcPath, dstPath)){
					copyAssetsToDst(context ,srcPath ,dstPath);
				}else{
					isSuccess = true;
				}
				if(isSuccess){
					handler.obtainMessage(SUCCESS).sendToTarget();
				}else{
					handler.obtainMessage(FAILED, errorStr).sendToTarget();
				}
			}
		});
		return this;
	}
	
	/**
	 * 是否需要更新
	 * @param dstDir 目标路径下的文件夹
	 * @return
	 */
	public static boolean isUpdate(Context context ,String srcPath ,String dstDir){
		try {
			String sdContext = FileHelper.getFileContent(DIR_PATH + File.separator + dstDir + File.separator + "version.txt");
			String appContext = FileHelper.getAssetsFileContext(context ,srcPath + File.separator + "version.txt");
			// Both files are JSON with a version key. Only equality is tested, so an older bundled
			// version also triggers a copy.
			if(StringHelper.isNotNullAndEmpty(sdContext) && StringHelper.isNotNullAndEmpty(appContext)){
				JSONObject sdJsonObject = new JSONObject(sdContext);
				JSONObject appJsonObject = new JSONObject(appContext);
				if(JSONHelper.getString(sdJsonObject ,"version").equals(JSONHelper.getString(appJsonObject ,"version"))){
					return false;//版本一致不需要升级
				}else{
					return true;//版本不一致需要升级
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when either file is missing or empty or parsing fails, so a first install or a
		// damaged version file leads to a full copy.
		return true;//存储卡下面为空也需要升级
	}
	
	/**
     * 设置FileOperateCallback接口
     */
    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

	/**
     * 将assets下得目录文件复制
     * @param context
     * @param srcDir 源文件夹名(assets下的目录名称)
     * @param dstDir 目标路径(复制到哪个目录名称下面)
     */
    private void copyAssetsToDst(Context context, String srcDir, String dstDir) {
    	String dirPath;
    	if(Feature.FEATURE_COPY_ASSERTS_FONTS_TO_PRIVATE_PATH
    			&& StringHelper.isNotNullAndEmpty(getPrivatePath())){
    		dirPath = getPrivatePath();
    	}else {
			dirPath = DIR_PATH;
		}
        try {
            // A non-empty listing marks a folder; anything else is opened as a single asset file.
            String[] fileNames = context.getAssets().list(srcDir);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(dirPath, dstDir);
                if (!file.exists()) {
                    file.mkdirs();
                }//如果文件夹不存在则创建
                // Each child call overwrites isSuccess, so it is collected after every child. One
                // failed file marks the whole folder failed, while the remaining children are
                // still copied.
                boolean allCopied = true;
                for (String fileName : fileNames) {
                    // At the assets root, adding a separator would give a leading slash, so the
                    // bare name is used.
                    if (!srcDir.equals("")) {//如果不是assets根目录
                        copyAssetsToDst(context, srcDir + File.separator + fileName, dstDir + File.separator + fileName);
                    } else {//如果是assets根目录
                        copyAssetsToDst(context, fileName, dstDir + File.separator + fileName);
                    }
                    allCopied &= isSuccess;
                }
                if (!allCopied) {
                    isSuccess = false;
                    return;
                }
            } else {//如果是文件
                File file = new File(dirPath, dstDir);
                // Copies the asset stream over any file already at the target path.
                FileHelper.copyAndCloseStream(context.getAssets().open(srcDir), file);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Only the last error message is kept; it is the text the FAILED message carries to
            // onFailed.
            errorStr = e.getMessage();
            isSuccess = false;
        }
    }
    
    /**
     * Drops the shared instance so the next getInstance builds a new one with the context it is
     * given.
     */
    public void relesae(){
    	this.context = null;
    	instance = null;
    }
    
    public static void copyAssetsFontsToSd(Context context) {
		// Runs when either font feature is on; the empty callbacks only absorb the result.
		if(Feature.FEATURE_COPY_ASSERTS_FONTS_TO_SD
				|| Feature.FEATURE_COPY_ASSERTS_FONTS_TO_PRIVATE_PATH){
			getInstance(context)
					.copyAssetsToSD("fonts", "fonts").setFileOperateCallback(new FileOperateCallback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailed(String error) {
						}
					});
		}
	}
    
    public String getPrivatePath() {
		String privateSDPath = "";
		// Uses the app-specific external files folder, or internal files when that is null.
		// Returns an empty string when external storage is neither mounted nor built in, which
		// sends copies to DIR_PATH.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| (!Environment.isExternalStorageRemovable())) {// 首先判断是否有外部sd卡存在
			File dir = BoxApplication.self.getExternalFilesDir(null);
			privateSDPath = (dir != null ? dir : BoxApplication.self.getFilesDir()).getPath();//获取外部存储器上的应用私有目录
		}
		return privateSDPath;
	}
	
    public interface FileOperateCallback{
    	public void onSuccess();
		public void onFailed(String error);
    }
}
