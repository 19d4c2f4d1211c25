/*
 * Hostname verifier that hands every check to the platform's default verifier, which is fetched
 * once when the class loads.
 */
package com.fenrotec.manager;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 主机名验证器
 * 使用系统默认的主机名验证
 */
final class DefaultHostnameVerifier implements HostnameVerifier {

	/**
	 * Delegates to the platform default, so hostnames are checked as
	 * usual.
	 */
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		// Uses the default captured at class load, so a default set later through
		// setDefaultHostnameVerifier is not seen here.
		return DEFAULT_VERIFIER.verify(hostname, session);
	}


}
