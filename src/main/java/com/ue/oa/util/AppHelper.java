/*
 * Sets up app-wide storage and diagnostics at startup. commonInit first fills the two static
 * download paths under external storage. Only with a non-null context does it go on to install a
 * crash handler, create the work and temp folders, trim the VPN log and, when memory-mapped
 * logging is enabled, point the logger at the work directory and delete old dated .txt logs. The
 * static path fields are shared state: mkdirs, scanMedia and createNomedia read downPathImageDir,
 * so they rely on commonInit having run first.
 */
package com.ue.oa.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.sy.log.LogInit;
import com.ue.asf.util.FileHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppHelper {
	//SD卡下载目录
    private static String downPathRootDir="";
    /**
     * Image cache folder inside the download root; it stays empty until commonInit assigns it.
     */
    private static String downPathImageDir="";

    
    /**
     * The paths are assigned before the null check, so even a null context leaves them set; only
     * the remaining setup needs a context.
     */
    public static void commonInit(Context context){

		downPathRootDir= Environment.getExternalStorageDirectory()+ File.separator + "Download" + File.separator;
		downPathImageDir=downPathRootDir+"cache_images"+ File.separator;
    	
    	if(context!=null){
            // The crash handler is installed first, so it is already in place for any failure in
            // the steps after it.
            initCrashHandler(context);
            AppHelper.mkdirs();
            AppHelper.initLog();
            if (Feature.LOG_UTIL_BY_MMAP) {
                LogInit.init(context);
                LogInit.changeLogPath(BoxApplication.getWorkDir());

                //清除八天前的日志
                File dir = new File(BoxApplication.getWorkDir());
                // Today as yyyy-MM-dd; its dashes are stripped inside the loop to match the
                // yyyyMMdd form taken from the file names.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                File[] files = dir.listFiles();
                if(files == null || files.length == 0){
                    // An empty or unlistable work directory ends commonInit here; nothing else
                    // follows in this branch, so no other setup is skipped.
                    return;
                }
                for (File file : files) {
                    if(file.getName().endsWith(".txt")){
                        try{
                            // Log names must start with a 10-character date such as yyyy_MM_dd,
                            // which becomes yyyyMMdd. A shorter name throws here, and a
                            // non-numeric prefix throws in parseInt; both are caught below.
                            String name = file.getName().substring(0, 10).replaceAll("_", "");
                            // Repeated for every file, but it changes nothing after the first
                            // pass.
                            date = date.replaceAll("-", "");
                            int intName = Integer.parseInt(name);

                            // Both values are yyyyMMdd dates; their gap is counted in days, also
                            // across a month end, so a file dated the 1st is removed on the 9th.
                            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
                            // Both dates parse to local midnight, so rounding the millisecond gap
                            // absorbs a 23- or 25-hour day across a daylight-saving change.
                            if(Math.round((day.parse(date).getTime() - day.parse(String.valueOf(intName)).getTime()) / 86400000.0) > 7){
                                // The delete result is ignored; a file that cannot be removed is
                                // simply checked again on the next start.
                                file.delete();
                            }
                        }catch (Exception ex){
                            // A bad name or unparsable date is logged and skipped, so one odd file
                            // does not stop the cleanup of the rest.
                            ex.printStackTrace();
                        }
                    }
                }
            }
    	}
    }
    
    /***
     * 扫描下载图片
     */
    private static void scanMedia(Context context){
        try{    	
    	    // Below API 19 the whole external storage root is announced with a media-mounted
    	    // broadcast. Otherwise only the entries of the image cache and work temp folders are
    	    // passed to the scanner.
    	    if(Build.VERSION.SDK_INT<19){
    	        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
    	                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    	    }else{
    	    	
   	        	List<String> list=new ArrayList<String>();
   	        	File fileImage=new File(downPathImageDir);
   	        	if(fileImage.isDirectory()){
   	        		// Only direct children are collected; subfolders such as temp/image are added
   	        		// as paths themselves, not walked into.
   	        		File[] files=fileImage.listFiles();
   	        		for(int i=0;i<files.length;i++){
   	        			list.add(files[i].getAbsolutePath());
   	        		}
   	        	}
   	        	
   	        	String workDir = ASFApplicationN.getWorkDir() + File.separator + "temp/";
   	        	File file=new File(workDir);
   	        	if(file.isDirectory()){
   	        		File[] files=file.listFiles();
   	        		for(int i=0;i<files.length;i++){
   	        			list.add(files[i].getAbsolutePath());
   	        		}
   	        	}
   	        	
    	    	String[] paths=(String[]) list.toArray(new String[list.size()]);
    	    	// An empty list means there is nothing to scan, so the scanner is not contacted at
    	    	// all.
    	    	if(paths==null||paths.length==0){
                    return;
                }
    	    	
    	    	// Scanning is asynchronous; the callback only prints each result when debugging is
    	    	// on.
    	    	MediaScannerConnection.scanFile(context,
                        paths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            	if(Feature.DEBUG){
	                                System.out.println("AppHelper scanMedia scanFile------------");
	                                System.out.println("[path]" + path);
	                                System.out.println("[uri]" + uri);
	                                System.out.println("AppHelper scanMedia scanFile------------[end]");
                            	}
                            }
                        });
    	    }
    	}catch(Exception ex){
    		// Failures are logged and swallowed, so scanning never passes an error to its caller.
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Places a .nomedia marker in the image cache and in the work temp folder so media scanners
     * skip those folders. An existing marker is left as is, and each creation failure is caught on
     * its own, so one missing folder does not block the other.
     */
    private static void createNomedia(){
		try{
   	         File f = new File(downPathImageDir + ".nomedia");
	         boolean bRet=f.exists();
	         if(f!=null&&bRet){
	        	 
	         }else{	        
	        	try{         
	                f.createNewFile();
	            }catch(Exception e){
	                e.printStackTrace();
	            }	             
	         }
	         
	    	f = new File(ASFApplicationN.getWorkDir() + File.separator + "temp/.nomedia");
	    	bRet=f.exists();
		    if(f!=null&&bRet){
	      	 
		    }else{
			     try{         
				        f.createNewFile();
				     }catch(Exception e){
				        e.printStackTrace();
				     }
		    }
		   
		}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    public static void initLog(){
    	String wenjian_log= ASFApplicationN.getExternalWorkDir() + "box_log_vpn.log";
        File fileVpnLog=new File(wenjian_log);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. Past it, the log is emptied in place
        // rather than rotated, so all earlier entries are lost.
        if(fileVpnLog.exists() && fileVpnLog.length() > (10 * 1024 * 1024)){
            FileHelper.setFileContent(fileVpnLog, "");//VPN模式日志大于10M就清空
        }
    }
    
    public static void initCrashHandler(Context context){
    	// Exactly one crash strategy is installed, chosen by a feature flag. CrashUtil keeps the
    	// main loop alive after exceptions; CrashHandler logs, then restarts the app or kills the
    	// process.
    	if(Feature.CRASH_HELPER_ALL){
            CrashUtil.getInstance(context);
		}else{
            CrashHandler crashHandler=CrashHandler.getInstance();
            crashHandler.init(context);
		}
    }
    
    public static void mkdirs(){
    	// Subfolder paths are appended to the work dir without a separator, so the work dir value
    	// must end with one.
    	File file = new File(BoxApplication.getWorkDir());
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(BoxApplication.getWorkDir()+"temp/image/");
        if(!file.exists()){
        	file.mkdirs();
        }
        file = new File(BoxApplication.getWorkDir()+"temp/audio/");
        if(!file.exists()){
        	file.mkdirs();
        }
        
        file = new File(BoxApplication.getWorkDir()+"temp/voice/");
        if(!file.exists()){
        	file.mkdirs();
        }
        
        file = new File(BoxApplication.getWorkDir()+"temp/video/");
        if(!file.exists()){
        	file.mkdirs();
        }
        
        file = new File(BoxApplication.getWorkDir()+"temp/file/");
        if(!file.exists()){
            file.mkdirs();
        }
        file = new File(BoxApplication.getWorkDir()+"email/file/");
        if(!file.exists()){
            file.mkdirs();
        }
        
        // By this point temp/ already exists from the subfolder calls above, so this check is
        // normally a no-op.
        file = new File(BoxApplication.getWorkDir()+"temp/");
        if(!file.exists()){
        	file.mkdirs();
        }
        
        file = new File(BoxApplication.getWorkDir()+"temp/apk/");
        if(!file.exists()){
        	file.mkdirs();
        }
		
		// Uses the cache path filled in by commonInit.
		file = new File(downPathImageDir);//cache_images目录
		if (!file.exists()) {
			file.mkdirs();
		}
    }
}
