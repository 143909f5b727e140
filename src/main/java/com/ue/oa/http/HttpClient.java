/*
 * Per-instance HTTP helper for the app's server calls. It covers GET, URL-encoded form POST, and
 * raw string, byte or stream POST. It also covers single-file and multipart multi-file uploads
 * with progress, and downloads to disk, returning the response body as a string, a JSON error
 * string or a success flag. Most response bodies go through streamToString, which adds their byte
 * count to the instance's dataSize. Stream uploads, string posts and downloads also add what they
 * send or receive, so callers can meter traffic with getDataSize and resetDataSize. Exceptions are
 * caught and printed rather than thrown; string methods then return null (HttpPost returns "") and
 * boolean methods return false.
 */
package com.ue.oa.http;

import com.ue.asf.task.Result;
import com.ue.asf.util.StreamHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.BoxApplication;
import com.ue.box.utils.JSONHelper;
import com.ue.oa.config.Feature;
import com.ue.oa.http.crypto.Des;
import com.ue.oa.util.HttpsConnectionHelper;
import com.ue.oa.util.LogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpClient {
	/**
	 * One cipher instance, created once in the static block and shared by every HttpClient; in
	 * this class only getDESUrl calls it.
	 */
	private static Des des = null;

	/**
	 * Running byte total for this instance only, kept until resetDataSize; each method adds to it
	 * with plain +=.
	 */
	private long dataSize = 0;

	public static final String DATA_SIZE = "DATA_SIZE";

	static {
		des = new Des();
	}

	/**
	 * 获取http或https返回的流量
	 * @return
	 */
	public long getDataSize() {
		// Response bodies count as the length of their decoded text in the platform default
		// charset, not as bytes on the wire. Some upload and download methods add raw sent or
		// received bytes as well.
		return dataSize;
	}

	/**
	 * 重置流量计数器
	 */
	public void resetDataSize() {
		dataSize = 0;
	}

	/**
	 * 访问相应url地址
	 * @param url
	 * @return
	 */
	public String doGet(String url) {
		// Stays null if execute or reading throws one of the two caught exception types, so
		// callers must handle a null body.
		String result = null;
		HttpResponse response = null;
		InputStream inputStream = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			httpGet.addHeader("authorization", "DreamOA-Android");
			httpGet.addHeader("oatoken", "");
			response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			// streamToString also adds the body's size to dataSize.
			result = streamToString(inputStream);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Close errors are swallowed so they cannot replace a body already read.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Unlike the other senders, this path adds nothing to dataSize. It writes content with the
	 * platform default charset and reads the reply as UTF-8.
	 */
	public String HttpPost(String urlAddress, String content) {
		StringBuilder response = new StringBuilder();
		PrintWriter pw = null;
		BufferedReader br = null;

		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(urlAddress);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");

			/*
			 * 设置HttpURLConnection对象的doOutput属性值为true，表示应用程序要将数据写入URL连接，
			 * 即可以使用HttpURLConnection对象的OutputStream。
			 */
			conn.setDoOutput(true);
			/*
			 * 设置HttpURLConnection的doInput属性为true，表示应用程序要从URL连接读取数据，
			 * 即可以使用HttpURLConnection对象的InputStream。
			 */
			conn.setDoInput(true);
			/*
			 * 设置超时时间
			 */
			conn.setReadTimeout(20 * 1000);
			conn.setConnectTimeout(20 * 1000);

			/*
			 * 设置不使用缓存
			 */
			conn.setUseCaches(false);
			/*
			 * 建立HttpURLConnection对象与openConnection()方法所连接的远程引用的连接
			 */
			conn.connect();

			/*
			 * 将请求信息内容打印到HttpURLConnection对象的网络输出流中
			 */
			pw = new PrintWriter(conn.getOutputStream());
			/*
			 * 输出请求信息内容
			 */
			pw.print(content);
			/*
			 * 将PrintWriter对象的请求信息内容写入URL连接
			 */
			pw.flush();

			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators and none are added back, so a reply "a\nb" is
				// returned as "ab".
				response.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still runs before this "" is returned, closing the writer, reader
			// and connection.
			return "";
		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
				if (br != null) {
					br.close();
				}
				if (conn != null) {
					// 释放资源
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return response.toString();
	}
	
	/**
	 * 提交表单.
	 * @param url 请求路径
	 * @param params 参数列表
	 * @return
	 */
	public String doPost(String url, Map<String, String> params) {
		String result = null;
		HttpResponse response = null;
		InputStream inputStream = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("authorization", "DreamOA-Android");
			httpPost.addHeader("oatoken", "");
			// 设置参数
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// A null map still posts, with an empty form body.
			if (params != null) {
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					paramsList.add(new BasicNameValuePair(key, params.get(key)));
				}
			}
			// Pairs are URL-encoded as UTF-8; for example {a="x y"} becomes the body "a=x+y".
			httpPost.setEntity(new UrlEncodedFormEntity(paramsList, "utf-8"));
			response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			inputStream = entity.getContent();
			result = streamToString(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	public String postStream(String url) {
		// With an empty body doOutput is never set, so HttpURLConnection keeps its default GET
		// method and sends no body.
		return postStream(url, "");
	}

	/**
	 * 使用URLConnection.上传String类型数据
	 * @param url 请求路径
	 * @param strData 上传的数据
	 * @return 请求返回结果
	 */
	public String postStream(String url, String strData) {
		String result = null;
		HttpURLConnection urlConn = null;
		OutputStream os = null;
		InputStream is = null;

		// A null body returns null without any network access.
		if (strData != null) {
			// 计算实际流量
			dataSize += strData.getBytes().length;
			try {
				urlConn = (HttpURLConnection) new URL(url).openConnection();
				// Under the HTTPS feature flag, HttpsConnectionHelper prepares the connection
				// before the other settings are applied.
				if (Feature.FEATURE_HTTPS) {
					// 处理https协议
					HttpsConnectionHelper.processHttps(url, urlConn);
				}
				// 可以接收数据
				urlConn.setDoInput(true);

				if (strData != null && !"".equals(strData)) {
					urlConn.setDoOutput(true);
				}
				// 每次重新连接服务器时，不使用缓存
				urlConn.setUseCaches(false);
				// 连接超时时间
				urlConn.setConnectTimeout(10 * 1000);
				// 读取超时时间
				urlConn.setReadTimeout(10 * 1000);
				// All request settings above must be made before connect, because a connected
				// HttpURLConnection no longer accepts them.
				urlConn.connect();
				if (strData != null && !"".equals(strData)) {
					os = urlConn.getOutputStream();
					PrintWriter pw = new PrintWriter(os);
					pw.write(strData);
					pw.flush();
					pw.close();
				}
				// 读取服务器返回的数据
				is = urlConn.getInputStream();
				result = streamToString(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return result;
	}

	/**
	 * 使用URLConnection.传字节数组
	 * @param url
	 * @param byteData
	 * @return
	 */
	public String postStream(String url, byte[] byteData) {
		String result = null;
		HttpURLConnection urlConn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			// A null array returns null without connecting. The sent bytes are not added to
			// dataSize; only the reply is counted.
			if (byteData != null) {
				URL oaURL = new URL(url);
				urlConn = (HttpURLConnection) oaURL.openConnection();
				// 可以接收和发送数据
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				// 每次重新连接服务器时，不使用缓存
				urlConn.setUseCaches(false);
				// 连接超时时间
				urlConn.setConnectTimeout(10 * 1000);
				// 读取超时时间
				urlConn.setReadTimeout(10 * 1000);
				urlConn.connect();
				os = urlConn.getOutputStream();
				os.write(byteData);
				os.flush();

				// 读取服务器返回的数据
				is = urlConn.getInputStream();
				result = streamToString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 使用URLConnection.上传数据流
	 * @param url
	 * @param isIn
	 * @return
	 */
	public String postStream(String url, InputStream isIn) {
		String result = null;
		HttpURLConnection urlConn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			if (isIn != null) {
				URL oaURL = new URL(url);
				urlConn = (HttpURLConnection) oaURL.openConnection();
				// The stream variant also sends the fixed authorization header. The caller owns
				// isIn and must close it; this method only reads it.
				urlConn.setRequestProperty("authorization", "DreamOA-Android"); // 自定义头标识
				// 可以接收和发送数据
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);
				// 每次重新连接服务器时，不使用缓存
				urlConn.setUseCaches(false);
				// 连接超时时间
				urlConn.setConnectTimeout(10 * 1000);
				// 读取超时时间
				urlConn.setReadTimeout(10 * 1000);
				urlConn.connect();
				os = urlConn.getOutputStream();

				byte[] bbt = new byte[1024];
				int step = 0;
				// Copies in 1024-byte chunks and counts each one; a 2500-byte input is sent as
				// 1024, 1024 and 452 bytes, adding 2500 to dataSize.
				while ((step = isIn.read(bbt)) > 0) {
					os.write(bbt, 0, step);
					dataSize += step;
				}
				os.flush();

				// 读取服务器返回的数据
				is = urlConn.getInputStream();
				result = streamToString(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 提交文件.使用HttpURLConnection.上传本地文件
	 * @param url 服务器接收文件信息
	 * @param strFilePath 本地文件路径
	 * @return
	 */
	public String postFile(String url, String strFilePath) {
		File file = new File(strFilePath);
		return postFile(url, file);
	}

	/**
	 * 提交文件.使用HttpURLConnection.上传本地文件
	 * @param url 服务器接收文件信息
	 * @param file 本地文件
	 * @return
	 */
	public String postFile(String url, File file) {
		String result = null;
		// A null or missing file returns null without a request; FileNotFoundException from
		// opening the file is swallowed the same way.
		if (file != null && file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				result = postStream(url, fis);
			} catch (FileNotFoundException e) {
			}
			// The file stream is closed here because postStream(String, InputStream) leaves its
			// input open.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	// 针对GET加DES加密
	private static String getDESUrl(String strUrl) {
		String returnUrl = strUrl;
		if (returnUrl.indexOf("?") > -1) {
			String[] strArr = returnUrl.split("\\?");
			String paramStr = strArr[1];
			if (StringHelper.isNotNullAndEmpty(paramStr)) {
				String[] parmArr = paramStr.split("&");
				String tempStr = parmArr[0];
				String encryptStr = "";
				int index = 1;
				while (parmArr != null && index < parmArr.length) {
					encryptStr = StringHelper.linkString(encryptStr, "&", parmArr[index]);
					index++;
				}
				tempStr = StringHelper.linkString(tempStr, "&~~~", des.encrypt(encryptStr));
				paramStr = tempStr;
			}
			returnUrl = strArr[0] + "?" + paramStr + "&DESEncrypt=1";
		}

		return returnUrl;
	}

	/**
	 * 提交文件.将Filebody增加到MultipartEntity
	 * @param url 服务器接收文件信息
	 * @param file 本地文件路径
	 * @param listener 进度监听
	 * @return
	 */
	public Result postFileForResult(String url, File[] file, UploadProgressListener listener) {
		// Wraps the multipart upload's string reply in a Result. If Result cannot be built from
		// it, the result is a failure carrying the exception message, and the URL and raw reply
		// are logged.
		Result result = null;
		String response = postFile(url, file, listener);
		result = new Result(false);// 预设失败
		try {
			result = new Result(response);
		} catch (Exception e) {
			result = new Result(false, e.getMessage());
			e.printStackTrace();
			// 反馈服务器错误内容
			String msg = "[url]" + url + "\n";
			LogUtil.printLog(msg + response);
		}
		return result;
	}

	/**
	 * Shared between postFile and its progress callback: set to the entity length before execute,
	 * then read by transferred() during the send. For example, 50000 of 200000 bytes sent gives
	 * progress 25.
	 */
	long totalSize = 0;
	/**
	 * 提交文件.将Filebody增加到MultipartEntity
	 * @param url 服务器接收文件信息
	 * @param file 本地文件路径
	 * @param listener 进度监听
	 * @return
	 */
	public String postFile(String url, File[] file, UploadProgressListener listener) {
		String strResult = null;
		
		JSONObject objResult = new JSONObject();
		DefaultHttpClient httpClient = null;
		// The SSL client is used only when the HTTPS feature flag is on and the URL starts with
		// "https"; otherwise a plain client is created.
		if (Feature.FEATURE_HTTPS && url.startsWith("https")) {
			httpClient = HttpClientEx.getThreadSafeSSLHttpClient();
		} else {
			httpClient = new DefaultHttpClient();
		}
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("authorization", "DreamOA-Android");
		try {
			// The final copy lets the anonymous listener capture the client, which is passed with
			// each progress value so the listener can act on it.
			final DefaultHttpClient client = httpClient;
			CustomMultipartEntity reqEntity = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					if (num > 0) {
						int progress = (int) ((num / (float) totalSize) * 100);
						if (listener != null) {
							listener.progress(progress, client);
						}
					}
				}
			});			
			// Every file is added under the same part name "file", in array order.
			for (int i = 0; i < file.length; i++) {
				reqEntity.addPart("file", new FileBody(file[i]));
			}
			
			// Must be read after all parts are added and before execute, so the percentage is
			// computed against the full body size.
			totalSize = reqEntity.getContentLength();
			
			httpPost.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();
			InputStream inputStream = resEntity.getContent();
			strResult = streamToString(inputStream);
		} catch (UnauthorizedRequestException e) {
			e.printStackTrace();
			JSONHelper.put(objResult, "message", "token无效，请重新登录");
			JSONHelper.put(objResult, "result", false);
			strResult = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONHelper.put(objResult, "message", "文件上传失败，请检查网络后重新发送");
			JSONHelper.put(objResult, "result", false);
			strResult = objResult.toString();
			LogUtil.printLog("upload_Exception:" + e.toString());
		}
		return strResult;
	}

	/**
	 * 下载文件
	 * @param url 下载地址
	 * @param strSavePath 下载后内容保存路径
	 * @return
	 */
	public boolean downFile(String url, String strSavePath) {
		// A null save path returns false without a request. Success means
		// StreamHelper.streamToFile2 returned a non-negative count, which is also added to
		// dataSize.
		boolean isOk = false;
		if (strSavePath != null) {
			HttpURLConnection urlConn = null;
			InputStream is = null;
			try {
				URL oaURL = new URL(url);
				
				// Each openConnection call creates a new connection object; only the one assigned
				// to urlConn is configured and used.
				if (oaURL.openConnection() != null && oaURL.openConnection() instanceof HttpsURLConnection) {
					HttpsURLConnection httpsConn = (HttpsURLConnection) oaURL.openConnection();
					urlConn = httpsConn;
				} else {
					urlConn = (HttpURLConnection) oaURL.openConnection();
				}
				
				// 可以接收数据
				urlConn.setDoInput(true);
				
				urlConn.setRequestProperty("authorization", "DreamOA-Android");
				// 每次重新连接服务器时，不使用缓存
				urlConn.setUseCaches(false);
				// 连接超时时间
				urlConn.setConnectTimeout(10 * 1000);
				// 读取超时时间
				urlConn.setReadTimeout(10 * 1000);
				urlConn.connect();
				is = urlConn.getInputStream();
				// 服务器传过来的数据，把数据存到本地
				long step = StreamHelper.streamToFile2(is, strSavePath);
				dataSize += step;
				if (step >= 0) {
					isOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
		return isOk;
	}

	/**
	 * @param url
	 *            请求地址参数 eg.(http://.../**.jpg)
	 * @param dirName
	 *            文件保存路径参数
	 * @return true：下载成功 false：下载失败
	 */
	public boolean downloadFile(String url, String dirName) {
		// Names the file after the URL's last path segment and skips the download if that file
		// already exists.
		return downloadFile(url, dirName, null, false);
	}

	/**
	 * @param url
	 *            请求地址参数 eg.(http://.../**.jpg)
	 * @param dirName
	 *            文件保存路径参数
	 * @param fileName
	 *            自定义文件名称 eg.（"attach.jpg"）
	 * @return true：下载成功 false：下载失败
	 */
	public boolean downloadFile(String url, String dirName, String fileName) {
		return downloadFile(url, dirName, fileName, false);
	}

	/**
	 * @param url
	 *            请求地址参数 eg.(http://.../**.jpg)
	 * @param dirName
	 *            文件保存路径参数
	 * @param fileName
	 *            自定义文件名称 eg.（"attach.jpg"）
	 * @param urlIsFileName
	 *            为true时即使文件已存在也重新下载
	 * @return true：下载成功 false：下载失败
	 */
	public boolean downloadFile(String url, String dirName, String fileName, boolean urlIsFileName) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		DataInputStream dataInputStream = null;
		File file = null;
		boolean success = true;
		if (fileName == null) {
			// Takes everything after the last "/", so ".../a/b.jpg?x=1" gives "b.jpg?x=1".
			fileName = url.substring(url.lastIndexOf("/") + 1);
		}

		// The parts are concatenated with no separator inserted, so dirName must carry its own
		// trailing separator to land inside a folder.
		String localPath = BoxApplication.getWorkDir() + dirName;
		file = new File(localPath + fileName);
		// Downloads when urlIsFileName is true or the file is absent. An existing file with the
		// flag false returns true without any request.
		if (!(!urlIsFileName && file.exists())) {
			try {
				URL fileUrl = new URL(url);
				// Any exception here, including a failed cast of the URL content, sets success to
				// false.
				inputStream = (InputStream) fileUrl.getContent();// download file
				dataInputStream = new DataInputStream(inputStream);
				fileOutputStream = new FileOutputStream(file);
				int byteread = 0;
				byte[] buf = new byte[1024];
				while ((byteread = dataInputStream.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, byteread);
					dataSize += byteread;
				}
			} catch (Exception ex) {
				success = false;
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ex) {
					}
				}
				if (dataInputStream != null) {
					try {
						dataInputStream.close();
					} catch (IOException ex) {
					}
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException ex) {
					}
					// A partial file is deleted on failure only if its output stream had been
					// opened, so a pre-existing file is kept when the connection fails first.
					if (!success) {
						file.delete();
					}
				}
			}
		}
		return success;
	}

	/**
	 * A null body counts as zero. Otherwise the decoded text is re-encoded in the platform default
	 * charset, so ten 3-byte characters count as 30 under a UTF-8 default.
	 */
	private String streamToString(InputStream is) {
		String result = StreamHelper.streamToString(is);
		// 统计http或https流量
		dataSize += (result == null ? 0 : result.getBytes().length);

		return result;
	}

	/**
	 * Runs one sample GET and evaluates whether the reply is non-empty, discarding that check.
	 */
	public static void main(String[] args) {
		String ccc = new HttpClient().doGet("http://ws2.gs1cn.org/anccService.asmx/getProductDataByBarCode?clientID=YOUR_CLIENT_ID&barcode=6907260166061");
		StringHelper.isNotNullAndEmpty(ccc);
	}

	private static TrustManager[] defaultTrustManagers() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Initialising with a null KeyStore makes the factory use the platform's default trust
		// store.
		tmf.init((KeyStore) null);
		return tmf.getTrustManagers();
	}

	/**
	 * Installs a fresh TLS socket factory built from the default trust managers on the connection,
	 * and returns the previous factory so a caller can restore it. If building the context fails,
	 * the error is printed, the connection keeps its old factory, and that factory is still
	 * returned.
	 */
	public static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
		SSLSocketFactory newFactory = null;
		SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, defaultTrustManagers(), new java.security.SecureRandom());
			newFactory = sc.getSocketFactory();
			connection.setSSLSocketFactory(newFactory);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oldFactory;
	}
}
