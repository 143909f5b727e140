package com.ue.datasync.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ue.asf.task.Result;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.oa.http.HttpClient;

import java.util.Map;

public class NetworkUtils {
	/**
	 * Every static call in this class shares this one client instance.
	 */
	private static HttpClient httpClient = new HttpClient();
	
	/**
	 * HTTP GET
	 */
	public static String get(Context context, String url) {
		if (checkNetwork(context)) {
		    String urlValue = url;
            // Example: "m=list" becomes SERVER_BASE_URL + "action?m=list", while a null or empty
            // url is passed on unchanged.
            if (!StringHelper.isNullOrEmpty(urlValue) && !Utils.isQualifiedUrl(urlValue)) {
                urlValue = ASFApplicationN.SERVER_BASE_URL + "action?" + urlValue;
            }
            
			return httpClient.doGet(urlValue);
		}
		
		return null;
	}
	
	/**
	 * HTTP POST
	 */
    public static Result submit(Context context, String url, Map<String, String> params) {
    	Result result = null;
    			
    	String s = submitContent(context, url, params);
    	if (StringHelper.isNotNullAndEmpty(s)) {
	    	try {    		
	    		result = new Result(s);
			} 
	    	catch (Exception e) {
	    		e.printStackTrace();
			}
    	}
        
        return result;
    }
    
	/**
	 * HTTP POST
	 */
    public static String submitContent(Context context, String url, Map<String, String> params) {
        if (checkNetwork(context)) {
        	String urlValue = url;
        	if (!StringHelper.isNullOrEmpty(urlValue) && !Utils.isQualifiedUrl(urlValue)) {
        		urlValue = ASFApplicationN.SERVER_BASE_URL + "action?" + urlValue;
        	}
        	
        	return httpClient.doPost(urlValue, params);
        }
        
        return null;
    }
    
    /**
     * The active network must report both isConnected and state CONNECTED. A null context, a
     * missing ConnectivityManager or no active network gives false.
     */
    public static boolean checkNetwork(Context context) {
    	boolean hasNetwork = false;
    	
    	if (context != null) {
    		ConnectivityManager connMan = (ConnectivityManager)
    			   context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (connMan != null) {
			    NetworkInfo netInfo = connMan.getActiveNetworkInfo();
			    hasNetwork = (netInfo != null && netInfo.isConnected() &&
			    		      (netInfo.getState() == NetworkInfo.State.CONNECTED));
		    }
    	}
    	
        return hasNetwork;
    }
    
}
