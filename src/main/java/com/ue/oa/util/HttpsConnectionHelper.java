package com.ue.oa.util;

import com.ue.oa.http.HttpClientEx;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 连接处理: with Feature.FEATURE_HTTPS the app talks to servers whose certificates it does
 * not check (the same trust-all rule as HttpClientEx's socket factory and DO_NOT_VERIFY).
 */
public class HttpsConnectionHelper {

    public static void processHttps(String url, HttpURLConnection conn) {
        if (!(conn instanceof HttpsURLConnection) || url == null
                || !url.toLowerCase().startsWith("https")) {
            return;
        }
        HttpsURLConnection https = (HttpsURLConnection) conn;
        try {
            TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{tm}, new SecureRandom());
            https.setSSLSocketFactory(context.getSocketFactory());
            https.setHostnameVerifier(HttpClientEx.DO_NOT_VERIFY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
