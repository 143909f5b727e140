/*
 * Unpacks a password-protected data.zip found under the app's folder on external storage into the
 * working directory. It then installs the zip's .db files into the app's database folder and
 * merges its images folder into www/images. execute is the entry point: it builds a helper whose
 * paths are fixed in the constructor and runs the extraction and copies on the task pool. In
 * update it reports the outcome by toast, deletes the zip only on success and calls the callback
 * in every branch. A test flag skips the zip and only moves already-extracted .db files into the
 * database folder.
 */
package com.ue.box.util;

import android.content.Context;

import cn.dreamit.android.callback.CompleteCallback;
import cn.dreamit.common.io.FileHelper;

import com.ue.asf.task.Result;
import com.ue.asf.task.TaskItem;
import com.ue.asf.task.TaskPoolExecutor;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.config.Config;
import com.ue.oa.config.Feature;

import java.io.File;
import java.io.FilenameFilter;

import xsf.util.ZipUtils2;

public class OfflineHelper {
	
	/** 源文件名 **/
	private String srcFile = "";
	/** 工作目录 **/
	private String extractPath = "";
	/** 包目录 **/
	private String externalExtractPath = "";
	
	private Context context;
	
	public OfflineHelper(Context context){
		this.context = context;
		// The zip path is built from the storage root and the application ID, so existSourceFile
		// and deleteSourceFile both act on this one file.
		srcFile = BoxHelper.getSDPath() + ASFApplicationN.ID + "/" + "data.zip";
		extractPath = BoxHelper.getActualWorkPath(context);
		externalExtractPath=BoxHelper.getPackagePath(context);
	}
	
	/**
	 * 离线文件处理
	 * 解压www和database到指定目录
	 */
	public static void execute(final Context context, final CompleteCallback callback){
		final OfflineHelper offlineHelper = new OfflineHelper(context);
		
		//   为了方便测试，这里添加隐藏公开变量，直接进行数据库拷贝工作：
		if(Feature.FEATURE_OFFLINE_DATABASE_MODE_TEST) {
			offlineHelper.copyDatabaseFiles();
			offlineHelper.deleteDatabaseFiles();
			if(callback!=null){
				callback.onComplete();
			}
			return;
		}

		//FeatureOffLineDatabaseTestMode为false的时候：
		if(offlineHelper.existSourceFile()){
			@SuppressWarnings("rawtypes")
			TaskItem item = new TaskItem(){
				// msg is written in doing and read in update, so update depends on running after
				// doing; an empty msg means the unzip succeeded.
				String msg = "";
				@Override
				public void doing() {
					if(StringHelper.isNullOrEmpty(msg = offlineHelper.extract())){
						System.out.println("[OfflineHelper] 解压成功");
					}else{
						System.out.println("[OfflineHelper] 解压失败:"+msg);
					}
					

					// The database and image copies run even when extraction failed, using
					// whatever is already in extractPath.
					offlineHelper.copyDatabaseFiles();
					offlineHelper.copyImages();
					System.out.println("[OfflineHelper] images复制完成");					
				}			
				@Override
				public void update(Result result) {
					if(StringHelper.isNullOrEmpty(msg)){
						SystemUtils.showToast(context, "数据初始化成功");
						// The zip is kept on failure, so a later execute call finds it again and
						// retries the extraction.
						offlineHelper.deleteSourceFile();
					}else{
						SystemUtils.showToast(context, "数据初始化失败");
					}
					if(callback!=null){
						callback.onComplete();
					}
				}
			};
			TaskPoolExecutor.getInstance().execute(item);
		}else{
			System.out.println("[OfflineHelper] 不存在data.zip，无需解压");
			if(callback!=null){
				callback.onComplete();
			}
		}
		
	}
	public boolean existSourceFile(){
		File sourceFile = null;
		try {
			sourceFile = new File(srcFile);
			System.out.println("[OfflineHelper] srcFile="+sourceFile);
			if(sourceFile.exists()){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public String extract(){
		// Returns an empty string on success. On failure it returns the exception message, or the
		// exception's toString when the message is null or empty, so a failure never yields an
		// empty result.
		String error = "";		
		String pwd = Config.ZIP_PASSWORD;
		try {
			ZipUtils2.unzip(srcFile, extractPath,pwd);				
		} catch (Exception e) {
			e.printStackTrace();
			error = StringHelper.isNullOrEmpty(e.getMessage()) ? e.toString() : e.getMessage();
		}
		return error;
	}	
	
	public void deleteDatabaseFiles(){
		try {
			File baseFile = new File(extractPath);		
			FilenameFilter filter =new FilenameFilter() {							
				@Override
				public boolean accept(File dir, String filename) {
					if(filename.endsWith(".db")){
						return true;
					}else{
						return false;
					}
				}
			};
			File[] files = baseFile.listFiles(filter);
			for (int i = 0; files!=null&&i < files.length; i++) {
				files[i].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void copyDatabaseFiles(){
		try {
			File baseFile = new File(extractPath);
			
			FilenameFilter filter =new FilenameFilter() {							
				@Override
				public boolean accept(File dir, String filename) {
					if(filename.endsWith(".db")){
						return true;
					}else{
						return false;
					}
				}
			};
			File[] files = baseFile.listFiles(filter);
			for (int i = 0; files!=null&&i < files.length; i++) {
				copyDatabaseFile(files[i], files[i].getName());
			}
								
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public boolean copyDatabaseFile(File src,String dbname){
		boolean isSucc = false;
		try {
			// getDatabasePath gives the app-private location for that name. mkdirs creates its
			// folder on first use so the copy has a target.
			File dst = context.getDatabasePath(dbname);
			File parent = dst.getParentFile();
			System.out.println("[copyDatabaseFile] database destination path=" + dst);
			parent.mkdirs();
			if(src.exists()){				
				isSucc = FileHelper.copyFile(src, dst);							
			}else{
				System.out.println("[copyDatabaseFile] 数据库不存在"+src);
			} 
			if(isSucc) System.out.println("[copyDatabaseFile] 数据库已复制" + dbname);
		} catch (Exception e) {
			e.printStackTrace();
		}				
		return isSucc;
	}
	/**
	 * 数据库目录禁止拷贝图片资源，仅让执行目录可以拷贝资源文件
	 * */
	@Deprecated
	public boolean copyFiles(){	
		boolean isSucc = false;		
		try{	
			//路径相同就不相等复制资源
			if(externalExtractPath!=null&&externalExtractPath.equals(extractPath)) return true;
			//复制到files/外面文件
			File dstFile = new File(externalExtractPath+"files/");
			File srcFile = new File(extractPath+"files/");			
			isSucc = copy(srcFile, dstFile);			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return isSucc;
	}
	
	/**
	 * 这里汇集后台的离线图片文件
	 * */
	public boolean copyImages(){
		boolean isSucc = false;		
		try{	
			// Images land inside the extracted www tree, so images/a.png becomes www/images/a.png
			// next to the web content.
			File dstFile = new File(extractPath+"www/images/");
			File srcFile = new File(extractPath+"images/");			
			isSucc = copy(srcFile, dstFile);			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return isSucc;
	}
	
	/**
	 * Copies the tree under src into dst recursively. It returns true only when every direct child
	 * of src is a file that copied successfully, because subfolders are copied but not counted.
	 * For example, two files and one folder give 2 of 3 and false, an empty src gives 0 of 0 and
	 * true, and a missing src gives null children and false.
	 */
	public boolean copy(File src,File dst){
		boolean isSucc = false;
		int succ = 0;
		try {
			if(dst!=null) dst.mkdirs();
			File[] childs = src.listFiles();
			for (int i = 0; childs!=null&&i < childs.length; i++) {
				if(childs[i].isDirectory()){
					copy(childs[i],new File(dst, childs[i].getName()));
				}else{
					File f = new File(dst,childs[i].getName());									
					if(FileHelper.copyFile(childs[i], f)){
						succ++;
					}
					if(Feature.DEBUG){
						System.out.println(""+f.getPath());
					}
				}
			}
			if(childs!=null && succ==childs.length){
				isSucc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSucc;
	}
	
	public boolean deleteSourceFile(){
		boolean isSucc = false;
		File tmpFile = null;
		try {
			tmpFile = new File(srcFile);
			// delete returns false when the file is absent, which is reported as failure.
			isSucc = tmpFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return isSucc;
	}
}
