/*
 * Wraps HttpClientEx GET and POST calls so callers get a string, JSONObject or Result instead of
 * exceptions. Each low-level call maps a timeout, I/O, unauthorized or other failure to a string
 * resource id and, when alerts are requested, shows it as a toast through
 * SystemUtils.showToastOnUIThread; the failed call then yields "". Higher-level helpers first
 * check connectivity with NetworkUtils.checkNetwork, blank out URLs that Utils.isQualifiedUrl
 * rejects, send form parameters (the submit variants put the payload under the key __DATA) and
 * parse the reply. Parse failures are printed and give null, except in submitWithContent, which
 * returns an empty JSONObject.
 */
package com.ue.oa.http;

import android.content.Context;
import android.os.Bundle;

import com.ue.asf.task.Result;
import com.ue.asf.util.MD5;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.util.ResourceUtils;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;
import com.ue.oa.util.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class HttpUtilEx {
	private static String tempDir = ASFApplicationN.getWorkDir() + "temp/";

	/**
	 * Returns the response body, or "" after any failure; alertInfo only decides whether a toast
	 * appears, and only when a message id was chosen.
	 */
	public static String doGet(Context context, boolean alertInfo, String url) {
		int alertInfoRes = 0;
		try {
			return HttpClientEx.doGet(url);
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (IOException e1) {
			e1.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (UnauthorizedRequestException e1) {
			e1.printStackTrace();
			// The unauthorized case uses the R id directly, while the other branches look it up
			// through ResourceUtils.
			alertInfoRes = R.string.request_unauthorized;
		} catch (Exception e1) {
			e1.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (Throwable t) {
			// any other failure is returned silently as empty content
		}
		// alertInfoRes stays 0 in the Throwable branch, so that failure shows no toast even when
		// alertInfo is true.
		if (alertInfo && alertInfoRes > 0) {
			SystemUtils.showToastOnUIThread(context, alertInfoRes);
		}
		return "";
	}

	/**
	 * Null covers both empty content from doPost and text that JSONObject cannot parse.
	 */
	public static JSONObject doPostJSON(Context context, boolean alertInfo, String url, Map<String, String> params) {
		String json = doPost(context, alertInfo, url, params);
		if (StringHelper.isNotNullAndEmpty(json)) {
			try {
				return new JSONObject(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Result doPostResult(Context context, boolean alertInfo, String url, Map<String, String> params) {
		String json = doPost(context, alertInfo, url, params);
		if (StringHelper.isNotNullAndEmpty(json)) {
			try {
				return new Result(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String doPost(Context context, boolean alertInfo, String url, Map<String, String> params) {
		int alertInfoRes = 0;
		String content = "";
		try {
			// A URL that is present but fails Utils.isQualifiedUrl is replaced by null before
			// sending, while a null or empty URL passes through unchanged; whatever
			// HttpClientEx.doPost throws for it lands in the handlers below.
			if (!StringHelper.isNullOrEmpty(url) && !Utils.isQualifiedUrl(url)) {
				url = null;
			}
			// If this throws, content keeps its initial "", which is what the caller receives.
			content = HttpClientEx.doPost(url, params);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (IOException e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (UnauthorizedRequestException e) {
			e.printStackTrace();
			alertInfoRes = R.string.request_unauthorized;
		} catch (Exception e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_fail);
		}

		if (alertInfo && alertInfoRes > 0) {
			SystemUtils.showToastOnUIThread(context, alertInfoRes);
		}

		return content;
	}

	/**
	 * Same error handling as the map overload, but sends a raw body string and applies no URL
	 * check.
	 */
	public static String doPost(Context context, boolean alertInfo, String url, String body) {
		int alertInfoRes = 0;
		String content = "";
		try {
			content = HttpClientEx.doPost(url, body);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (IOException e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (UnauthorizedRequestException e) {
			e.printStackTrace();
			alertInfoRes = R.string.request_unauthorized;
		} catch (Exception e) {
			e.printStackTrace();
			alertInfoRes = ResourceUtils.getInstance().getStringId(R.string.request_fail);
		}

		if (alertInfo && alertInfoRes > 0) {
			SystemUtils.showToastOnUIThread(context, alertInfoRes);
		}

		return content;
	}

	/**
	 * Goes through getContent with alerts on, so null comes back when the network is down as well
	 * as on empty or unparsable content.
	 */
	public static Result getResult(Context context, String url) {
		String json = getContent(context, url);
		if (StringHelper.isNotNullAndEmpty(json)) {
			try {
				return new Result(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static String getContent(Context context, String url) {
		return getContent(context, url, true);
	}

	/**
	 * Returns null when there is no network and otherwise whatever doGet returns, which is "" on
	 * failure, so callers should treat both as no data.
	 */
	public static String getContent(Context context, String url, boolean alertInfo) {
		String json = null;
		if (NetworkUtils.checkNetwork(context)) {
			if (!StringHelper.isNullOrEmpty(url) && !Utils.isQualifiedUrl(url)) {
				url = "";
			}
			json = doGet(context, alertInfo, url);
		} else {
			// Feature.TEST suppresses the no-network toast.
			if (!Feature.TEST && alertInfo) {
				SystemUtils.showToastOnUIThread(context, R.string.network_unavailable);
			}
		}
		return json;
	}

	/**
	 * Unlike doPost, this returns null rather than "" for empty content, and a null context takes
	 * the no-network branch.
	 */
	public static String submitContent(Context context, String url, Map<String, String> params, boolean alertInfo) {
		if (context != null && NetworkUtils.checkNetwork(context)) {
			String json = doPost(context, alertInfo, url, params);
			if (StringHelper.isNotNullAndEmpty(json)) {
				return json;
			}
		} else {
			if (!Feature.TEST && alertInfo) {
				SystemUtils.showToastOnUIThread(context, ResourceUtils.getInstance()
						.getStringId(R.string.network_unavailable));
			}
		}
		return null;
	}

	public static Result submitResult(Context context, String url, Map<String, String> params, boolean alertInfo) {
		String json = submitContent(context, url, params, alertInfo);
		if (StringHelper.isNotNullAndEmpty(json)) {
			try {
				return new Result(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static boolean submit(Context context, String url, String data, Bundle bData) {
		return submit(context, url, data, false, bData);
	}

	/**
	 * Whether failures toast comes from the isFailNotify key of bData, defaulting to true when
	 * bData is null or lacks the key; alertData is not read. The no-network toast depends only on
	 * Feature.TEST.
	 */
	public static Result submit2(Context context, String url, String data, boolean alertData, Bundle bData) {
		String json = null;
		Result result = null;
		if (context == null || !NetworkUtils.checkNetwork(context)) {
			if (!Feature.TEST) {
				SystemUtils.showToastOnUIThread(context, ResourceUtils.getInstance()
						.getStringId(R.string.network_unavailable));
			}
		} else {
			if (!StringHelper.isNullOrEmpty(url) && !Utils.isQualifiedUrl(url)) {
				url = "";
			}
			Map<String, String> params = new HashMap<String, String>();
			// The payload travels as the single form field __DATA.
			params.put("__DATA", data);

			boolean isFailNotify = true;
			if (bData != null) {
				isFailNotify = bData.getBoolean("isFailNotify", true);
			}
			json = doPost(context, isFailNotify, url, params);
			if (StringHelper.isNotNullAndEmpty(json)) {
				try {
					result = new Result(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static Result submit2(Context context, String url, String data, Bundle bData) {
		return submit2(context, url, data, false, bData);
	}

	/**
	 * False when submit2 produced no Result (no network, empty or unparsable reply), otherwise the
	 * Result's own getResult().
	 */
	public static boolean submit(Context context, String url, String data, boolean alertData, Bundle bData) {
		Result result = submit2(context, url, data, alertData, bData);
		return result != null ? result.getResult() : false;
	}

	/**
	 * Failure toasts are requested on every call here because isFailNotify is fixed at true.
	 */
	public static JSONObject submitWithContent(Context context, String url, String data, Bundle bData) {
		JSONObject json = null;
		MD5.getMD5(url + "_" + data);

		boolean isFailNotify = true;

		if (NetworkUtils.checkNetwork(context)) {
			// This check blanks a null or empty URL as well as an unqualified one, whereas the
			// other helpers only blank a non-empty unqualified URL.
			if (!StringHelper.isNotNullAndEmpty(url) || !Utils.isQualifiedUrl(url)) {
				url = "";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("__DATA", data);

			String respExter = doPost(context, isFailNotify, url, params);
			if (StringHelper.isNotNullAndEmpty(respExter)) {
				json = new JSONObject();
				try {
					json = new JSONObject(respExter);
				} catch (Exception e) {
					json = new JSONObject();
					e.printStackTrace();
				}
			}
		} else {
			if (!Feature.TEST) {
				SystemUtils.showToastOnUIThread(context, ResourceUtils.getInstance()
						.getStringId(R.string.network_unavailable));
			}
		}

		return json;
	}

}
