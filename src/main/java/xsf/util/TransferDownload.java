/*
 * Copies a source, given as a plain path or a URI, to a target through Cordova's resource API, and
 * reports progress through a callback. Non-HTTP sources are opened with openForRead. HTTP(S)
 * sources are fetched with a GET that carries the web view's cookies and asks for gzip. Either
 * stream is wrapped in a tracking stream that counts raw bytes read, so progress compares received
 * bytes with the declared length even when the body is decompressed. download returns true once
 * the whole stream is written, and false for an unknown URI, a 304 reply or any exception.
 */
package xsf.util;

import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.Closeable;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.filetransfer.FileProgressResult;
import org.apache.cordova.filetransfer.FileTransfer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class TransferDownload {
	private static final String LOG_TAG = "TransferDownload";



	private static final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		public void checkClientTrusted(X509Certificate[] chain,
									   String authType) throws CertificateException {
		}

		public void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
		}
	} };

	/**
	 * 下载文件
	 * @param cordova
	 * @param source Download url
	 * @param target target file
	 * @param webView
	 * @param callback
	 * @return
	 * @throws JSONException
	 */
	public static boolean download(
			CordovaInterface cordova,
			String source,
			String target,
			CordovaWebView webView,
			final DownloadResultCallback callback) throws JSONException {
		// Always empty, so addHeadersToRequest adds nothing to the request here.
		final JSONObject headers = new JSONObject();

		CordovaResourceApi resourceApi = webView.getResourceApi();

		Uri targetUri = resourceApi.remapUri(Uri.parse(target).getScheme() == null?Uri.fromFile(new File(target)):Uri.parse(target));
		// Accept a path or a URI for the source.
		Uri sourceUri = resourceApi.remapUri(Uri.parse(source).getScheme() == null?Uri.fromFile(new File(source)):Uri.parse(source));

		int uriType = CordovaResourceApi.getUriType(sourceUri);
		// Everything other than http and https is read through the resource api
		final boolean useLocalRead = uriType != CordovaResourceApi.URI_TYPE_HTTPS && uriType != CordovaResourceApi.URI_TYPE_HTTP;

		// An unknown scheme is reported through the callback with percent -1, before any stream is
		// opened.
		if (uriType == CordovaResourceApi.URI_TYPE_UNKNOWN) {
			JSONObject error = FileTransfer.createFileTransferError(FileTransfer.INVALID_URL_ERR, source, target, null, 0, null);
			Log.e(LOG_TAG, "Unsupported URI: " + sourceUri);
			callback.result(false,error.toString(),-1);
			return false;
		}

		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
			}
		});

		long startTime = System.currentTimeMillis();
		HttpURLConnection connection = null;
		TrackingInputStream inputStream = null;
		// Set only on a 304 reply; the download then returns false without touching the target.
		boolean cached = false;
		FileProgressResult progress;
		try {

			// 获取目标文件
			resourceApi.mapUriToFile(targetUri);

			// Download the file
			Log.d(LOG_TAG, "Download file:" + sourceUri);

			progress = new FileProgressResult();

			if (useLocalRead) {
				// 本地文件
				CordovaResourceApi.OpenForReadResult readResult = resourceApi.openForRead(sourceUri);
				// A length of -1 means unknown: total then stays 0, and no progress callbacks are
				// sent.
				if (readResult.length != -1) {
					progress.setLengthComputable(true);
					progress.setTotal(readResult.length);
				}
				inputStream = new SimpleTrackingInputStream(readResult.inputStream);
			} else {
				connection = resourceApi.createHttpConnection(sourceUri);
				connection.setRequestMethod("GET");

				String cookie = getCookies(webView, sourceUri.toString());

				if (cookie != null) {
					connection.setRequestProperty("cookie", cookie);
				}

				// This must be explicitly set for gzip progress tracking to work.
				connection.setRequestProperty("Accept-Encoding", "gzip");

				// Handle the other headers
				addHeadersToRequest(connection, headers);


				connection.connect();


				// On 304 the caller only sees the false return below; the callback gets no call.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
					cached = true;
					connection.disconnect();
					Log.d(LOG_TAG, "Resource not modified: " + source);
					JSONObject error = FileTransfer.createFileTransferError(
							FileTransfer.NOT_MODIFIED_ERR, source, target, connection,
							null);
					new PluginResult(PluginResult.Status.ERROR, error);
				} else {
					// Only identity or gzip bodies have their Content-Length trusted; any other
					// encoding leaves total at 0.
					if (connection.getContentEncoding() == null || connection.getContentEncoding().equalsIgnoreCase("gzip")) {
						// Only trust content-length header if we understand
						// the encoding -- identity or gzip
						if (connection.getContentLength() != -1) {
							progress.setLengthComputable(true);
							// For gzip, Content-Length is the compressed size, which matches the
							// compressed bytes that TrackingGZIPInputStream counts.
							progress.setTotal(connection.getContentLength());
						}
					}
					inputStream = getInputStream(connection);
				}
			}
		} catch (Exception e) {
			JSONObject error = FileTransfer
					.createFileTransferError(FileTransfer.FILE_NOT_FOUND_ERR,
							source, target, connection, e);
			Log.e(LOG_TAG, error.toString(), e);
			new PluginResult(PluginResult.Status.IO_EXCEPTION, error);
			return false;
		}

		if (cached) {
			return false;
		}

		OutputStream outputStream = null;
		try {
			try {

				byte[] buffer = new byte[16384];

				outputStream = resourceApi.openOutputStream(targetUri);

				int bytesRead = 0;
				// Read file
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					// 写文件
					outputStream.write(buffer, 0, bytesRead);
					// Loaded is raw bytes read from the source, not decompressed bytes written.
					progress.setLoaded(inputStream.getTotalRawBytesRead());
					// This guard avoids dividing by zero. Percent is floored: 4096 of 16384 bytes
					// gives 25, and 16383 of 16384 gives 99 until the final chunk gives 100.
					if (progress.getTotal() > 0) {
						callback.result(true, progress.toJSONObject().toString(),progress.getLoaded()*100/progress.getTotal());
					}
				}
				outputStream.flush();
				Log.d(LOG_TAG, "Saved file: " + target);
				Log.i("adadsasdads",((int) ((System.currentTimeMillis() - startTime)/1000))+"");
				// 返回成功
				return true;
			} finally {
				// Both streams close whether the copy finishes or throws; the outer catch then
				// turns any exception into false.
				safeClose(inputStream);
				safeClose(outputStream);
			}
		} catch (Exception e) {
			JSONObject error = FileTransfer.createFileTransferError(FileTransfer.FILE_NOT_FOUND_ERR, source, target, connection, e);
			Log.e(LOG_TAG, error.toString(), e);
			new PluginResult(PluginResult.Status.IO_EXCEPTION, error);
			return false;
		}
	}

	/**
	 * Swallows close errors, so a failure closing the input still lets the output close.
	 */
	private static void safeClose(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A gzip body is decompressed for the caller while its compressed input is counted; any other
	 * body is counted byte for byte as read.
	 */
	private static TrackingInputStream getInputStream(URLConnection conn)
			throws IOException {
		String encoding = conn.getContentEncoding();
		if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
			return new TrackingGZIPInputStream(
					new ExposedGZIPInputStream(conn.getInputStream()));
		}
		return new SimpleTrackingInputStream(conn.getInputStream());
	}

	/**
	 * Removes newlines, whitespace, colons and non-printable ASCII from each key, so "X-A b:"
	 * becomes "X-Ab". A value that is not an array becomes a one-element array, with whitespace
	 * runs turned into one space, so "a\n b" becomes "a b". A JSONException ends the loop for all
	 * remaining keys.
	 */
	private static void addHeadersToRequest(URLConnection connection, JSONObject headers) {
		try {
			for (Iterator<?> iter = headers.keys(); iter.hasNext(); ) {
				String headerKey = iter.next().toString();
				String cleanHeaderKey = headerKey.replaceAll("\\n","");
				cleanHeaderKey = cleanHeaderKey.replaceAll("\\s+","");
				cleanHeaderKey = cleanHeaderKey.replaceAll(":","");
				cleanHeaderKey = cleanHeaderKey.replaceAll("[^\\x20-\\x7E]+", "");

				JSONArray headerValues = headers.optJSONArray(headerKey);
				if (headerValues == null) {
					headerValues = new JSONArray();
					String headerValue = headers.getString(headerKey);
					headerValue = headerValue.replaceAll("\\s+"," ");
					headerValue = headerValue.replaceAll("\\n"," ");
					headerValue = headerValue.replaceAll("[^\\x20-\\x7E]+", " ");
					headerValues.put(headerValue);
				}
				// The first value replaces any earlier value for the key; later values are
				// appended.
				connection.setRequestProperty(cleanHeaderKey, headerValues.getString(0));
				for (int i = 1; i < headerValues.length(); ++i) {
					String headerValue = headerValues.getString(i);
					connection.addRequestProperty(headerKey, headerValue);
				}
			}
		} catch (JSONException e1) {
			// No headers to be manipulated!
		}
	}


	/**
	 * Installs a trust manager that blindly trusts all SSL certificates
	 * on the HTTPS url connection that is passed to this method.
	 *
	 * @param connection the connection to validate
	 * @return the socket factory the connection had before
	 */
	private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
		SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
		try {
			// Install the all-trusting trust manager
			SSLContext sc = SSLContext.getInstance( "TLS" );
			sc.init( null, trustAllCerts, new SecureRandom() );
			connection.setSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		return oldFactory;
	}

	@SuppressWarnings("rawtypes")
	private static String getCookies(CordovaWebView webView, final String target) {
		boolean isLegacy = true;
		String cookie = null;
		Method gcmMethod = null;
		Method gcMethod = null;
		Class iWebViewClass = null;
		Class systemManagerClass = null;

		try {
			iWebViewClass = webView.getClass();
			gcmMethod = iWebViewClass.getMethod("getCookieManager");
			systemManagerClass = gcmMethod.getReturnType();
			gcMethod = systemManagerClass.getMethod("getCookie", String.class);
		} catch (NoSuchMethodException ex) {
			isLegacy = false;
		}

		try {
			if (isLegacy) {
				Object systemManagerObj = systemManagerClass.cast(gcmMethod.invoke(webView));
				cookie = (String) gcMethod.invoke(systemManagerObj, target);
			}
		} catch (IllegalAccessException ex) {
			isLegacy = false;
		} catch (InvocationTargetException ex) {
			isLegacy = false;
		} catch (ClassCastException ex) {
			isLegacy = false;
		}

		if (!isLegacy && CookieManager.getInstance() != null) {
			cookie = CookieManager.getInstance().getCookie(target);
		}
		return cookie;
	}

	/**
	 * success true carries the progress JSON and a 0 to 100 percent; false carries an error JSON
	 * and -1.
	 */
	public static interface DownloadResultCallback {
		public void result(boolean success,String result,long percent);
	}

	/**
	 * Base for the wrappers, so the copy loop can read progress without knowing whether the body
	 * is gzipped.
	 */
	private static abstract class TrackingInputStream extends FilterInputStream {
		public TrackingInputStream(final InputStream in) {
			super(in);
		}

		public abstract long getTotalRawBytesRead();
	}

	private static class SimpleTrackingInputStream extends TrackingInputStream {
		private long bytesRead = 0;

		public SimpleTrackingInputStream(InputStream stream) {
			super(stream);
		}

		/**
		 * The end-of-stream marker -1 is not added to the count; the value is returned unchanged
		 * to the reader.
		 */
		private int updateBytesRead(int newBytesRead) {
			if (newBytesRead != -1) {
				bytesRead += newBytesRead;
			}
			return newBytesRead;
		}

		@Override
		public int read() throws IOException {
			return updateBytesRead(super.read());
		}

		@Override
		public int read(byte[] buffer, int byteOffset, int byteCount)
				throws IOException {
			return updateBytesRead(super.read(buffer, byteOffset, byteCount));
		}

		@Override
		public long getTotalRawBytesRead() {
			return bytesRead;
		}
	}

	/**
	 * Makes the GZIPInputStream's internal Inflater object visible, so the
	 * number of raw bytes read can be tracked.
	 */
	private static class ExposedGZIPInputStream extends GZIPInputStream {
		public ExposedGZIPInputStream(InputStream in) throws IOException {
			super(in);
		}

		/**
		 * inf is the protected Inflater field inherited from InflaterInputStream.
		 */
		public Inflater getInflater() {
			return inf;
		}
	}

	/**
	 * Reads go through the gzip stream, so callers receive decompressed bytes. The count comes
	 * from the inflater's compressed input, which keeps it in step with Content-Length.
	 */
	private static class TrackingGZIPInputStream extends TrackingInputStream {
		private ExposedGZIPInputStream gzin;

		public TrackingGZIPInputStream(ExposedGZIPInputStream gzin) throws IOException {
			super(gzin);
			this.gzin = gzin;
		}

		public long getTotalRawBytesRead() {
			return gzin.getInflater().getBytesRead();
		}
	}
}
