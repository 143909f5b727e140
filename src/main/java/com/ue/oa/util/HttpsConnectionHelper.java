/*
 * Configures an HTTPS connection to use the platform's default certificate validation. Server
 * chains go to the default X509 trust manager and host names to the default verifier. Non-HTTPS
 * connections, null URLs and URLs not starting with https are left untouched. A setup failure is
 * printed and leaves the connection's existing settings in place.
 */
package com.ue.oa.util;

import com.ue.oa.http.HttpClientEx;

import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 连接处理: with Feature.FEATURE_HTTPS server certificates and host names are checked
 * against the platform's default trust store and host name verifier.
 */
public class HttpsConnectionHelper {

    public static void processHttps(String url, HttpURLConnection conn) {
        // Both the connection type and the URL scheme must indicate HTTPS; case is ignored, so an
        // upper-case HTTPS scheme also qualifies.
        if (!(conn instanceof HttpsURLConnection) || url == null
                || !url.toLowerCase().startsWith("https")) {
            return;
        }
        HttpsURLConnection https = (HttpsURLConnection) conn;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust anchors.
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
            // The wrapper hands server checks and accepted issuers to the default manager, while
            // client certificates are not checked.
            TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    defaultTm.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{tm}, new SecureRandom());
            https.setSSLSocketFactory(context.getSocketFactory());
            https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
