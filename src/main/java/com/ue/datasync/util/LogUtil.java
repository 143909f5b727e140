/*
 * Debug logging to a file. printLog wraps a message in begin and end separator lines, echoes it to
 * standard output and appends it to a log file under the external work directory. Nothing is
 * written unless Constants.DEBUG is true, and a file larger than 10 MB is emptied before the next
 * append.
 */
package com.ue.datasync.util;

import com.ue.asf.util.FileHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.datasync.sync.common.Constants;

import java.io.File;

public class LogUtil {
	public static final String LOG_FILE = "datasync.log";
	public static final String LOG_SEPARATOR = "============================";
	public static final long MAX_LOG_FILE_SIZE = 1024 * 1024 * 10; //10M
	
    private static void print(String filename, String str, boolean onDebug) {
    	if (!Constants.DEBUG) return;
    	
		if (onDebug) System.out.println(str);
		
		ensureLogFileSize(filename);
		FileHelperEx.appendFile(filename, str + "\n");
	}
    
	public static void print(String filename, String str) {
		print(filename, str, true);
	}
    
	/**
	 * Truncates rather than rotates, so every earlier entry is lost. The test is strictly greater,
	 * so a file of exactly 10,485,760 bytes is kept. A missing path or a directory is skipped.
	 */
	private static void ensureLogFileSize(String filename) {
		File file = new File(filename);
		
		if (!file.exists() || !file.isFile()) return;
		
		long fileSize = file.length();
		if (fileSize > MAX_LOG_FILE_SIZE) {
			FileHelper.setFileContent(file, "");
		}
	}
    
    public static void printLog(String str) {
    	String logFile = ASFApplicationN.getExternalWorkDir() + LOG_FILE;    	
    	
    	String tmpStr = LOG_SEPARATOR + "[Begin Log]\n" 
		    	      + str + "\n";
    	tmpStr += LOG_SEPARATOR + "[End Log]\n";
    	
    	print(logFile, tmpStr);
    }
    
}
