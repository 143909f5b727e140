/*
 * X.509 trust manager used by WebClientUtil's TLS context. Each check first rejects a null or
 * empty chain, or a null or empty auth type, with CertificateException, and then delegates to the
 * platform default trust manager. That default is looked up again on every call from a
 * TrustManagerFactory initialised with the system key store.
 */
package com.ue.oa.baoshan;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class MytmArray implements X509TrustManager {

/**
 * Returns the first X509TrustManager the factory offers. Factory errors are wrapped in
 * CertificateException, and finding none also throws.
 */
private static X509TrustManager platformTrustManager() throws CertificateException {
	try {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
	} catch (Exception e) {
		throw new CertificateException(e);
	}
	throw new CertificateException("No default X509TrustManager available.");
}
	
@Override
public void checkClientTrusted(X509Certificate[] chain,
		String authType) throws CertificateException {
	if ((chain == null) || (chain.length == 0)) {   
		throw new CertificateException("Certificate chain is invalid."); 
	} else if ((authType == null) || (authType.length() == 0)) {
		throw new CertificateException("Authentication type is invalid.");   
	} else {
		platformTrustManager().checkClientTrusted(chain, authType);
		boolean scanPost = WebClientUtil.mBScanPost;
	}
}

@Override
public void checkServerTrusted(X509Certificate[] chain,
		String authType) throws CertificateException {
	if ((chain == null) || (chain.length == 0)) {   
		throw new CertificateException("Certificate chain is invalid."); 
	} else if ((authType == null) || (authType.length() == 0)) {
		throw new CertificateException("Authentication type is invalid.");   
	} else {
		platformTrustManager().checkServerTrusted(chain, authType);
		boolean scanPost = WebClientUtil.mBScanPost;
	}
}

/**
 * getAcceptedIssuers may not throw checked exceptions, so a failed lookup returns an empty array.
 */
@Override
public X509Certificate[] getAcceptedIssuers(){
	try {
		return platformTrustManager().getAcceptedIssuers();
	} catch (CertificateException e) {
		return new X509Certificate[0];
	}
}

}
