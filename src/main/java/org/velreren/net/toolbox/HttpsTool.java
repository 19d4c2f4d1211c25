/*
 * Loads each certificate into an empty in-memory trust store under the aliases cert0, cert1 and so
 * on, closing each stream. It then builds a TLS context from those trust managers and, when both a
 * BKS stream and a password are given, from key managers for that store.
 */
package org.velreren.net.toolbox;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.velreren.net.HttpLog;

/**
 * An SSLSocketFactory that trusts the given X.509 certificates and, for two-way authentication,
 * presents the client key from a BKS store.
 */
public class HttpsTool {
	/** Null when a certificate or the key store cannot be read. */
	public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			int index = 0;
			for (InputStream certificate : certificates) {
				// The store starts empty, so the result trusts only the given certificates, not
				// the system ones.
				trustStore.setCertificateEntry("cert" + index++, factory.generateCertificate(certificate));
				certificate.close();
			}
			TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustFactory.init(trustStore);

			KeyManager[] keyManagers = null;
			if (bksFile != null && password != null) {
				KeyStore clientStore = KeyStore.getInstance("BKS");
				clientStore.load(bksFile, password.toCharArray());
				KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyFactory.init(clientStore, password.toCharArray());
				keyManagers = keyFactory.getKeyManagers();
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers, trustFactory.getTrustManagers(), null);
			return context.getSocketFactory();
		} catch (Exception e) {
			HttpLog.e(e, "https certificate setup failed");
			return null;
		}
	}
}
