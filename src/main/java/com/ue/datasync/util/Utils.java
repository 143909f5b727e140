/*
 * Small string helpers. The URL-scheme tests lower-case their input with the English locale before
 * matching, trim and upper-case map null to an empty string, and a stack-trace formatter is
 * included.
 */
package com.ue.datasync.util;

import com.ue.asf.util.StringHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Locale;

public class Utils {
	
	/**
	 * Check if qualified URL .
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isQualifiedUrl(String url) {
		boolean result = false;
		
		if (StringHelper.isNotNullAndEmpty(url)) {
			String tmpUrl = url.toLowerCase(Locale.ENGLISH);
			
			if (tmpUrl.startsWith("http://") || tmpUrl.startsWith("https://")) {
		    	result = true;
			}
		}
        	
        return result;
	}
	
	/**
	 * Check if URI.
	 * 
	 * @param uri
	 * @return
	 */
	public static boolean isUri(String uri) {
		boolean result = false;
		
		if (StringHelper.isNotNullAndEmpty(uri)) {
			String tmpUrl = uri.toLowerCase(Locale.ENGLISH);
			
			if (tmpUrl.startsWith("http://") || tmpUrl.startsWith("https://") ||
				tmpUrl.startsWith("file://")) {
		    	result = true;
			}
		}
        	
        return result;
	}
	
	public static String trim(String s) {
		return (s != null ) ? s.trim() : "";
	}
	
	public static String toUpperCase(String s) {
		return (s != null) ? s.toUpperCase(Locale.ENGLISH) : "";
	}
	
	/**
	 * Returns an empty string when tr is null or when any throwable in its cause chain is an
	 * UnknownHostException, so host-lookup failures yield no trace. Otherwise it returns the full
	 * printed stack trace of tr.
	 */
	public static String getStackTraceString(Throwable tr) {
		String result = "";
		
        if (tr == null) return result;
        
		Throwable cause = tr;
		while(cause != null) {
			if (cause instanceof UnknownHostException)
				return result;

            cause = cause.getCause();
		}
        
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        result = sw.toString();

        return result;
	}
	
}
