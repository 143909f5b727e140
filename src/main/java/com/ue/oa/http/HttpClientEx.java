/*
 * Provides static HTTP helpers: a shared, pooled Apache client for form and JSON POST and GET
 * calls that return the body as a string, a resumable file download over HttpURLConnection, and
 * upload calls that pass through to EzwebClient. Static initialization runs in textual order, so
 * the feature-flag block sets REQUEST_TIMEOUT before the httpClient field is built with it.
 * Downloads write to a ".box" temp file and rename it onto the target only after the stream
 * completes. When a FilesDAOImpl is passed, a breakpoint record keyed by the encoded URL stores
 * length and finished bytes, so an interrupted download can resume with a Range request.
 */
package com.ue.oa.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ue.asf.task.Result;
import com.ue.asf.util.DateHelper;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StreamHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.util.BoxHelper;
import com.ue.oa.config.Feature;
import com.ue.oa.http.token.TokenManager;
import com.ue.oa.user.dao.FilesDAOImpl;
import com.ue.oa.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HttpClient 扩展封装
 *
 */
public class HttpClientEx {

    /**
     * Timeouts in milliseconds for waiting on a pooled connection, for connecting, and for socket
     * reads; only REQUEST_TIMEOUT is changed by the feature flags.
     */
    private static int CONN_POOL_TIMEOUT = 10 * 1000;
    private static int CONN_TIMEOUT = 10 * 1000;
	private static int REQUEST_TIMEOUT = 10 * 1000;
    
    /**
     * Default ports that the no-argument factory registers for the http and https schemes; they
     * are read only when a client is built.
     */
    public static int DEFAULT_HTTP_PORT = 80;
    public static int DEFAULT_HTTPS_PORT = 443;
    
	static{
		//是否开启Http连接请求超时设置
		if(Feature.FEATURE_HTTP_TIMEOUT_LONG){
			// If both flags are set, the first branch wins and the socket timeout is 20 s, not 50
			// s.
			REQUEST_TIMEOUT = 20 * 1000;
		}
		else if(Feature.FEATURE_HTTP_TIMEOUT_LONG_50){
			REQUEST_TIMEOUT = 50 * 1000;
		}
	}
	
	/**
	 * Single client shared by both doPost overloads and doGet, created once at class load with the
	 * default ports.
	 */
	private static DefaultHttpClient httpClient = getThreadSafeSSLHttpClient();
	
    /**
     * 获得线程安全的支持https的HTTP客户端
     * @return            支持https的HTTP客户端实例
     */
    public static DefaultHttpClient getThreadSafeSSLHttpClient(){
        return getThreadSafeSSLHttpClient(DEFAULT_HTTP_PORT,DEFAULT_HTTPS_PORT);
    }
    
    /**
     * 获得线程安全的支持https的HTTP客户端
     * @param httpPort    HTTP端口号
     * @param httpsPort   HTTPS端口号
     * @return            支持https的HTTP客户端实例
     */
    public static DefaultHttpClient getThreadSafeSSLHttpClient(int httpPort, int httpsPort){
        // Any failure while setting up the key store or TLS context falls back to a plain
        // DefaultHttpClient, which has library defaults instead of these timeouts, user agent and
        // pooled manager.
        try {
            //创建keyStore对象
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream gives an empty key store, which only satisfies the parent
            // constructor; SSLSocketFactoryEx checks server certificates against the platform
            // default trust store.
            trustStore.load(null, null);
            
            //实例化SSLSocketFactory对象（添加SSL证书）
            SSLSocketFactory sslFactory = new SSLSocketFactoryEx(trustStore);
            //校验主机名
            sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            
            // The same params object goes to both the connection manager and the client, so the
            // pool timeout and the socket timeouts apply to every request made through it.
            HttpParams params = new BasicHttpParams();
            //设置http参数
            HttpProtocolParams.setUserAgent(params, "DreamOA-Android");
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            //设置连接管理器超时
            ConnManagerParams.setTimeout(params, CONN_POOL_TIMEOUT);
            //设置连接超时
            HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
            //设置socket超时
            HttpConnectionParams.setSoTimeout(params, REQUEST_TIMEOUT);

            //设置http、https支持
            SchemeRegistry schReg = new SchemeRegistry();
            // Each scheme maps a URL prefix to a socket factory and to the port used when the URL
            // names none.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
            schReg.register(new Scheme("https", sslFactory, httpsPort));

            //创建ThreadSafeClientConnManager
            ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
            return new DefaultHttpClient(connMgr, params);
        } catch (Exception e) {
        	return new DefaultHttpClient();
        }
    }
	
    /**
     * 获得默认HttpClient
     * @return
     */
    public static DefaultHttpClient getDefaultHttpClient() {
    	// Normally the static initializer has already set the field, so this returns that same
    	// instance and rebuilds it only when it is null.
    	if(httpClient == null){
    		httpClient = getThreadSafeSSLHttpClient();
    	}
		return httpClient;
	}

	/**
	 * http post 请求
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String doPost(String url, Map<String, String> params) throws Exception {
		String result = null;
		// Used only for the elapsed time in the debug log.
		long startTime = System.currentTimeMillis();
		HttpPost request = new HttpPost(url);
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		
		// A null map sends an empty form body.
		if(params != null)
		{
			for (String key : params.keySet()) {
				pairList.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		// Called before each request; its return value is not used here.
		TokenManager.getToken();
		InputStream is = null;
		try {
			// Keys and values are URL-encoded as UTF-8, e.g. name="a b" is sent as name=a+b.
			request.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));
			request.addHeader("authorization", "DreamOA-Android");//标记这个请求是各种客户端
			// Uses the static field directly rather than getDefaultHttpClient, so it relies on
			// class initialization having set it.
			HttpResponse response = httpClient.execute(request);
			is = response.getEntity().getContent();
			result = StreamHelper.streamToString(is);
		} catch (Exception e) {
			// Rethrown after the finally block runs, so the stream is closed and the debug log is
			// still written, showing result=null.
			throw e;
		} finally {
			// Aborting on every path shuts down the connection used by this request, so its pooled
			// slot is released whether or not reading succeeded.
			request.abort();
			if(is != null)
			{
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			
			// Runs in finally, so failed requests are logged too, with elapsed milliseconds, each
			// parameter and the raw result.
			if(Feature.DEBUG){
				String printStr = "";
			    if(Feature.DEBUG){
			    	printStr += "[HttpClientEx.doPost()] " + DateHelper.formatDateTime(new Date()) + "\n";//开启调试后每次请求写上时间
			    	printStr += "useTime=" + (System.currentTimeMillis() - startTime) + "\n";
			        printStr += "url=" + url + "\n";
			        if(params != null)
			        {
			        	for(Map.Entry<String, String> entry : params.entrySet()) {
			        		printStr += ("param:" + entry.getKey() + "=" + entry.getValue() + "\n");
			        	}
			        }
			        printStr += ("\nresult=" + result);
			        LogUtil.printLog(printStr);
			    }
			}
		}
		return result;
	}
	
	/**
	 * http post 请求
	 * @param url
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static String doPost(String url, String json) throws Exception {
		String result = null;
		HttpPost request = new HttpPost(url);
		TokenManager.getToken();
		InputStream is = null;
		try {
			// The JSON text is encoded as UTF-8 and sent with an application/json content type
			// instead of a form body.
			StringEntity bodyEntity = new StringEntity(json, HTTP.UTF_8);
			bodyEntity.setContentEncoding(HTTP.UTF_8);
			bodyEntity.setContentType("application/json");
			request.setEntity(bodyEntity);
	       
			request.addHeader("authorization", "DreamOA-Android");//标记这个请求是各种客户端
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// A response without an entity returns null rather than throwing.
			if(entity != null){
				is = entity.getContent();
				result = StreamHelper.streamToString(is);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			request.abort();
			if(is != null)
			{
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * http get 请求，出错时返回null
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String doGet(String url) throws Exception {
		String result = null;
        HttpGet request = new HttpGet(url);
        TokenManager.getToken();
        // The URL is logged to both logcat and LogUtil before the request is sent.
        Log.i("doGet", url+"");
        LogUtil.printLog("doGet:"+url);
        InputStream is = null;
		try {
			request.addHeader("authorization", "DreamOA-Android");
	        HttpResponse response = httpClient.execute(request);
	        
	        //response.getEntity()不一定能拿到数据
	        //直接拿InputStream
	        is = response.getEntity().getContent();
	        result = StreamHelper.streamToString(is);
	        Log.i("result:", result+"");
	        LogUtil.printLog("result:"+result);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.printLog("result:"+e.toString());
			throw e;
		} finally {
			request.abort();
			if(is != null)
			{
			    try {
					is.close();
				} catch (Exception e) {
				}
			}
			// 在finally中返回，异常不会抛出给调用方
			return result;
		}
	}
	
	/**
	 * Runs without a DAO or listener, so no breakpoint record is read or written and no progress
	 * is reported.
	 */
	public static boolean downFile(final String url, final String path) {
		return downFile(null, url, path, null);
	}
	
	
	/**
	 * 下载大文件
	 * @param url
	 * @param downloadListener
	 */
	public static boolean downFile(FilesDAOImpl filesDAOImpl, final String url, final String path, DownloadProgressListener downloadListener)
	{
		String url_str = url;
		// Only URLs containing Chinese characters are converted to ASCII form; if URI parsing
		// fails, the original string is used unchanged.
		if(BoxHelper.isContainChinese(url_str)){
			try {
				// 将所有非ASCIIBit的字符转换为Unicode码
				url_str = new URI(url).toASCIIString();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		// The body is written to this temp path and renamed onto path only after streaming
		// finishes, so a partial download never replaces an existing target.
		String path_tmp = path + ".box";
		
		FileInfo fileInfo = new FileInfo();//从断点取出文件大小
		
		if(filesDAOImpl != null){
			// Looks up the breakpoint record by the encoded URL; the result is null when none is
			// stored.
			fileInfo = filesDAOImpl.getFile(url_str);
			if(fileInfo!=null){
				// Reports stored progress at once, e.g. 300000 finished of 1200000 gives 25.
				int i = (int) (fileInfo.getFinished() * 100L / fileInfo.getLength());
				if(i > 0 && downloadListener != null){
					downloadListener.progress(i, "");
				}
			}
		}
		//打开连接
		URL fileUrl = null;
		// A null path skips the request and returns false.
		if(path != null)
		{
			InputStream is = null;
			HttpURLConnection con = null;
		    try
		    {
		    	fileUrl = new URL(url_str);
		        if((fileUrl.openConnection() != null)
		        		&& (fileUrl.openConnection() instanceof HttpsURLConnection))
		        {
		        	HttpsURLConnection connHttps = (HttpsURLConnection) fileUrl.openConnection();
		        	//使用系统默认的证书与主机名校验
		        	connHttps.getHostnameVerifier();
		        	con = connHttps;
		        }else {
		            con = (HttpURLConnection) fileUrl.openConnection();
		        }
		        
		        boolean use_breakpoint = false;
		        // Resumes only when a record has a known length and is not complete. It backs off
		        // 1000 bytes (never below 0) and stores that offset back into fileInfo, e.g.
		        // finished 50000 becomes 49000, so streamToFile2 seeks to the byte the Range
		        // request starts from.
		        if(fileInfo != null && fileInfo.getLength() > 0 && fileInfo.getFinished() != fileInfo.getLength()){
				  use_breakpoint = true;
				  fileInfo.setFinished(Math.max(0, fileInfo.getFinished() - 1000));
				  con.setRequestProperty("Range",
							"bytes=" + fileInfo.getFinished() + "-" + fileInfo.getLength());
		        }
			  
		        con.setDoInput(true);
		        con.setRequestProperty("authorization", "DreamOA-Android");
		        con.setUseCaches(false);//使用Get方式获取数据，所以，设置属性setUseCaches为false(默认为true)
		        con.setConnectTimeout(5*60*1000);//连接主机超时时间(单位:毫秒)
		        con.setReadTimeout(5*60*1000);//从主机读取数据超时(单位:毫秒)
		        // Connecting first makes the response headers and body stream available.
		        con.connect();

		        //获取服务器返回数据
		        is = con.getInputStream();
		        
		        // If the server sends an md5 header and the target file already has that digest,
		        // this returns true without reading the body; finally still closes the stream and
		        // connection.
		        String md5 = con.getHeaderField("md5");
		    	if(StringHelper.isNotNullAndEmpty(md5)
		    			&& (new File(path)).exists()
		    			&& FileHelper.getFileMD5(path).equals(md5)){
		    		return true;
		    	}
		        
		        // For a ranged request this is the size of the remaining part, not the whole file;
		        // it is -1 when the server sends no length.
		        int length = con.getContentLength();
		        Log.i("asdasdad", "是否分片："+use_breakpoint + "  --获取文件大小："+length);
		        LogUtil.printLog("是否分片："+use_breakpoint + "  --获取文件大小："+length);
		        if (length < 0 && (downloadListener != null)) { 
		        	// Unknown size is reported as progress -1, with the md5 header value in the
		        	// guid slot.
		        	downloadListener.progress(-1, md5);
		        }
		        
			  long fileLength = streamToFile2(filesDAOImpl, fileInfo, url_str, is, path_tmp, length, downloadListener);
			  
			  // Zero counts as success, so an empty body still renames the temp file.
			  if(fileLength >= 0){
		    	  LogUtil.printLog("downFile:"+url_str+"\nresult:true");
				  // If the rename fails, false is returned and the temp file is left in place.
				  if(!renameFile(path_tmp,path)){
					  return false;
				  }
				  // The record is deleted only when the size was known, which matches
				  // streamToFile2 inserting records only for len > 0.
				  if(filesDAOImpl != null && length > 0){
					  filesDAOImpl.deleteFile(url_str);//删除断点
				  }
		    	  return true;
			  }
			  else{
		    	  // A negative length means streamToFile2 failed while writing; with resume
		    	  // enabled the temp file and record are kept for the next attempt.
		    	  LogUtil.printLog("downFile:"+url_str+"\nresult:false ---length=" + fileLength);
				  // 若不开启断点续传，则将文件删除
				  if( ! Feature.FEATURE_BREAKPOINT_CONTINUATION) {
					  //没文件下载完，删除临时文件
					  File directory = new File(path_tmp);	
					  if(directory.exists()){
						  directory.delete();
					  }
				  }
			  }
		    } catch (Exception e) {
		    	// Exceptions, including connection and HTTP errors raised by getInputStream, are
		    	// logged and turned into a false result.
		    	LogUtil.printLog("downFile:"+url_str+"\nresult:false ---message=" + e.toString());
		        e.printStackTrace();
		    }finally{
		    	// 关闭流
		    	try{
		    		if(is != null)
		    			is.close();
		    	}catch(IOException e){ }
		    	
		    	// 关闭连接资源
		    	if(con != null)
		    		con.disconnect();
		    }
		  return false;       
		}
		return false;
	}

	/**
	 * 重命名文件或者文件夹 
	 * @param oldName
	 * @param newName
	 * @return
	 */
	public static boolean renameFile(String oldName, String newName) {   
		// Identical names return false without touching either file.
		if(oldName.equals(newName)) {
            // 旧的文件与新的文件名相同   
            return false;   
        }   
		boolean result = false;
		File oldFile = new File(oldName); 
	    File newFile = new File(newName);   
	    
        // A missing source leaves result false.
        if(!oldFile.exists()) {  
            // 重命名的文件不存在   
        }
        else{
	        if(newFile.exists()){  
	            // An existing target is deleted first; if that delete fails, no rename is tried
	            // and false is returned.
	            if(newFile.delete()) {  
	                result = oldFile.renameTo(newFile);   
	            }
	        }else {
	        	result = oldFile.renameTo(newFile);
	        }
        }
        return result;
	}
	
	/**
	 * 流转换成文件
	 * @param fileInfo 
	 * @param urlStr 
	 * @param filesDAOImpl 
	 * @param is
	 * @param path
	 * @param len
	 * @return 本次写入的字节数，失败返回-1
	 */
	public static long streamToFile2(FilesDAOImpl filesDAOImpl, FileInfo fileInfo, String urlStr, 
									InputStream is, String path, int len, 
										DownloadProgressListener downloadListener){
		//创建本地文件
		File file1 = new File(path);	
		// Missing parent directories are created; the mkdirs result is only logged.
		File file2 = new File(file1.getParent());	
		if (!file2.exists()) {
			boolean bl = file2.mkdirs();
			Log.i("sadad", bl + "");
		}
		
		RandomAccessFile randomAcc = null;
		long total = 0;// 本次写入的大小
		long fileLength = -1;// 本次下载的文件大小
		try {
			 // Mode "rwd" writes file content through to storage on each write.
			 randomAcc = new RandomAccessFile(file1, "rwd");
			 
			 boolean use_breakpoint = false;
			 long basePosition = 0;// 断点基础位置
			 
			if(fileInfo != null){
				basePosition = fileInfo.getFinished();
				// A length of 0 marks a new record: it is filled in, inserted only when the size
				// is known, and writing starts at 0.
				if(fileInfo.getLength() == 0){
					fileInfo.setPath(path);
					fileInfo.setUrl(urlStr);
					fileInfo.setLength(len);
					fileInfo.setFinished(0);
					if(filesDAOImpl != null && len > 0){
						filesDAOImpl.insertFile(fileInfo);
					}
					basePosition = 0;
				}
				// Seeks to the stored offset, which downFile may have lowered by 1000 bytes; the
				// overlap is written again with the same bytes.
				if(basePosition < fileInfo.getLength()){
					use_breakpoint = true;
					//文件指针移到到断点处
					randomAcc.seek(fileInfo.getFinished());
				}
			}else{
				// With no record, a new one is built here, and it is inserted only when the size
				// is known.
				fileInfo = new FileInfo();
				fileInfo.setPath(path);
				fileInfo.setUrl(urlStr);
				fileInfo.setLength(len);
				if(filesDAOImpl != null && len > 0){
					filesDAOImpl.insertFile(fileInfo);
				}
			}
			
			// The buffer is capped at 16 KB, or 1 KB when the size is unknown, e.g. len 5000 gives
			// a 5000-byte buffer.
			byte[] buffer = new byte[len > 0 ? Math.min(len, 16384) : 1024];
			int length = 0;
			int len_progress = 0;
			while ((length = is.read(buffer)) != -1) {
				int last_progress = len_progress;
				total += length;
				randomAcc.write(buffer, 0, length);
				// Percent of this response only, e.g. 50000 of 200000 bytes gives 25.
				len_progress = ((int) (total * 100L / len));
				// The listener and record are updated only when the percent rises, so there are at
				// most about 100 updates per download instead of one per read.
				if ((len_progress > 0 && len_progress > last_progress) && (downloadListener != null)) {
					if ((len > 0)) {
						if(use_breakpoint){
							// 断点续传下获取文件总大小的进度条显示
							downloadListener.progress((int) ((basePosition+total)
								   			   * 100L / fileInfo.getLength()), "");
						}else{
							//完整下载时进度
							downloadListener.progress(len_progress, "");
						}
						
						// The saved offset is the resume base plus the bytes written by this call.
						fileInfo.setFinished(basePosition+total);
						if(filesDAOImpl != null && len > 0){
							filesDAOImpl.updateFile(urlStr, basePosition+total);
						}
						
					} else {
						downloadListener.progress(-1, "");
					}
				} else {
					// 未上报进度时保留上次上报的进度
					len_progress = last_progress;
				}
			}
			// This counts the bytes written by this call, not the full file size.
			fileLength = total;
			Log.i("adadadad", fileLength+"");
			
		} catch (Exception e) {
			// Any read or write error gives -1, which downFile treats as failure.
			fileLength = -1;
		}
		// Placed outside the try, so the file is closed after both success and failure.
		try {
			if (randomAcc != null) randomAcc.close();
		} catch (IOException e) {
		}
		
		return fileLength;
	}
	
	 /**
     * 使HttpsURLConnection信任所有证书，不做任何安全验证
     */
    private static final TrustManager[] trustAllCerts = new TrustManager[]{
        new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }
    };
    
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    
    private static javax.net.ssl.SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
    	javax.net.ssl.SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
    	try {
    		SSLContext sc = SSLContext.getInstance("TLS");
    		sc.init(null, trustAllCerts, new SecureRandom());
    		javax.net.ssl.SSLSocketFactory newFactory = sc.getSocketFactory();
    		connection.setSSLSocketFactory(newFactory);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return oldFactory;
    }
    
    
    public static Result uploadFile(Context context,String type,String oldPath,Bundle params){
    	// Wraps the single path in an array for the multi-file overload.
    	return uploadFile(context, type, new String[]{oldPath}, params);
    }
    
    public static Result uploadFile(Context context,String type,String[] oldPaths,Bundle params){
    	// Each path becomes a File without an existence check before being handed to
    	// EzwebClient.upload.
    	File[] uploadFile = new File[oldPaths.length];
    	for (int i = 0; i < oldPaths.length; i++) {
    		uploadFile[i] = new File(oldPaths[i]);
		}
		return EzwebClient.upload(context, type, uploadFile, null);  		
    }
    
    /**
     * Progress is a percent from 0 to 100, or -1 when the total size is unknown; downFile passes
     * the md5 header as guid in that case and "" otherwise.
     */
    public interface DownloadProgressListener {
		/**
		 * 进度回调
		 * 
		 * @param progress 进度
		 * @param guid GUID（可能为null）
		 */
		public void progress(int progress, String guid);
	}
    
    public static Result uploadFile(Context context, String type, String[] oldPaths, Bundle params, UploadProgressListener uploadListener){
    	File[] uploadFile = new File[oldPaths.length];
    	for (int i = 0; i < oldPaths.length; i++) {
    		uploadFile[i] = new File(oldPaths[i]);
    	}
    	// Same conversion as above, but calls the EzwebClient overload that takes a flag and the
    	// progress listener.
    	return  EzwebClient.upload(context, type, uploadFile, true, null, uploadListener);
    }
    
    /**
     * Apache SSL factory whose sockets come from its own TLS context; that context checks
     * certificates with the platform's default X509 trust manager.
     */
    private static class SSLSocketFactoryEx extends SSLSocketFactory {
        private SSLContext sslContext = SSLContext.getInstance("TLS");
        
        public SSLSocketFactoryEx(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // Initializing with a null KeyStore loads the system default CA store; the first trust
            // manager returned is used as the X509 one.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

            TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            };

            // Null key managers mean no client certificate is sent, and a null SecureRandom uses
            // the default source.
            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, using this class's context rather than
            // the parent's.
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected socket from the same context, which the connection manager connects
            // later.
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
