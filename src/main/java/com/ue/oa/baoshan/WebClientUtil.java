/*
 * Sends form-encoded POST requests and always returns a JSON string: either the server's reply
 * re-serialised or an error object built from CommonConst. The token and cookie are static and
 * shared across calls. The first Authorization and set-cookie headers seen on a 200 reply are kept
 * and sent on later requests, and both are cleared when a request throws or its reply is not JSON.
 * For HTTPS, each call also replaces the process-wide default socket factory and hostname
 * verifier.
 */
package com.ue.oa.baoshan;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebClientUtil{
	public static boolean mBScanPost = false;
	public static String mAuthToken = "";
	public static String mSessionID = "";
	
	static TrustManager[] trustManagers = new TrustManager[] {
		new MytmArray()};
	private static final HostnameVerifier platformHostnameVerifier =
			HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * Delegates to the platform verifier captured at class load, so installing this object as the
	 * default cannot make it call itself.
	 */
	static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
			   @Override
			   public boolean verify(String hostname, SSLSession session) {
			      return platformHostnameVerifier.verify(hostname, session);
			   }
	};
	
	public static String getHttpClientPost(String url, String data, int timeout) {
		
		String re = "";
		try {
			
			URL httpUrl = new URL(url);
			
			HttpURLConnection conn = null;
			if (httpUrl.getProtocol().toLowerCase().equals("https"))
			   {
			       // Runs before openConnection so that this connection takes up the new default
			       // socket factory.
			       trustAllHosts();
			       conn = (HttpsURLConnection) httpUrl.openConnection();
			       ((HttpsURLConnection) conn).setHostnameVerifier(DO_NOT_VERIFY);
			 }
			else
			{
			       conn = (HttpURLConnection) httpUrl.openConnection();
			}
			
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Linux; Android 7.0; MI 5 Build/NRD90M; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/62.0.3202.84 Mobile Safari/537.36");
			// The Bearer token and cookie are sent only after an earlier 200 reply supplied them.
			if (!"".equals(mAuthToken) && mAuthToken.length() > 0)
				conn.setRequestProperty("Authorization", "Bearer " + mAuthToken);
			if (!"".equals(mSessionID) && mSessionID.length() > 0)
				conn.setRequestProperty("Cookie", mSessionID);

			BufferedReader reader = null;
			try {
			conn.connect();
			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());
			// writeBytes sends only the low byte of each char, so data must already be ASCII, for
			// example URL-encoded.
			dos.writeBytes(data);
			dos.flush();
			dos.close();

			if (conn.getResponseCode() == 200) {
				getCookie(conn);
				reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
			} else
				reader = new BufferedReader(new InputStreamReader(
						conn.getErrorStream()));

			String line;
			// Only the first line of the body is kept. An empty body gives null, which then fails
			// JSON parsing.
			line = reader.readLine();
			re = line;
			} finally {
				try {
					if (reader != null)
						reader.close();
				} finally {
			
				conn.disconnect();
				}
			}
			
			try {
				// Parsing validates the reply: a non-JSON body becomes code 10401 and resets the
				// stored token and cookie.
				JSONObject json = new JSONObject(re);
				re = json.toString();				
			} catch (Exception je) {
				je.printStackTrace();
				mAuthToken = "";
				mSessionID = "";
				JSONObject json = new JSONObject();
				json.put(CommonConst.RETURN_CODE, CommonConst.RETURN_CODE_NET_CONNECT_TIMEROUT_ERR);
				json.put(CommonConst.RETURN_MSG, CommonConst.RETURN_MSG_NET_CONNECT_TIMEROUT_ERR);
				re = json.toString();
			}
		} catch (Exception ex) {
			// Any other failure, such as a malformed URL or a connect or I/O error, returns code
			// 10404 and resets the stored token and cookie.
			ex.printStackTrace();
			mAuthToken = "";
			mSessionID = "";
			JSONObject json = new JSONObject();
			try {
				 json.put(CommonConst.RETURN_CODE, CommonConst.RETURN_CODE_NET_CONNECT_ERR);
			     json.put(CommonConst.RETURN_MSG, CommonConst.RETURN_MSG_NET_CONNECT_ERR);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		return re;
	}

	/**
	 * Installs an SSLContext built on MytmArray as the default for every later HttpsURLConnection
	 * in the process. If that fails, the stack trace is printed and the old defaults stay.
	 */
	private static void trustAllHosts() {
		try {
		      SSLContext sc = SSLContext.getInstance("TLS");
		      sc.init(null, trustManagers, new SecureRandom());
		      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		      HttpsURLConnection.setDefaultHostnameVerifier(DO_NOT_VERIFY);
		 }
		 catch (Exception e)
		 {
		     e.printStackTrace();
		 }
	}

	/**
	 * Each value is stored only while its field is empty, so the first token and cookie received
	 * persist until a failure clears them.
	 */
	private static void getCookie(HttpURLConnection urlCon){
		Set<String> headerField = urlCon.getHeaderFields().keySet(); 
		if(mAuthToken == null)
			mAuthToken = "";
		if(mSessionID == null)
			mSessionID = "";
		if("".equals(mAuthToken) && headerField.contains("Authorization") )
		{
			if(urlCon.getHeaderField("Authorization") != null)
			{
				mAuthToken = urlCon.getHeaderField("Authorization");
				if(mAuthToken == null)
					mAuthToken = "";
			}
		}
		if("".equals(mSessionID) && urlCon.getHeaderField("set-cookie") != null )
		{
			if(urlCon.getHeaderField("set-cookie") != null)
			{
				mSessionID = urlCon.getHeaderField("set-cookie");
				if(mSessionID == null)
					mSessionID = "";
			}
		}
	}
}
