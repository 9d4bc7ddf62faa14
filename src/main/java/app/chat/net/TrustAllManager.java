/*
 * X509 trust manager that delegates each check to the platform's default trust manager, looked up
 * once per instance from a TrustManagerFactory. Certificate failures from the platform are
 * rethrown as an unchecked IllegalArgumentException wrapping the original CertificateException, so
 * callers see a runtime exception rather than a checked one. Lookup failures surface as
 * IllegalStateException while the instance is being built.
 */
package app.chat.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    /**
     * Initialised as the instance is constructed, so construction fails with IllegalStateException
     * if no X509 manager is available.
     */
    private final X509TrustManager platformTrustManager = defaultTrustManager();

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used and any later ones are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Check client certificates against the platform trust store
        try {
            platformTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        // Check server certificates against the platform trust store
        try {
            platformTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Return the issuers accepted by the platform trust store
        return platformTrustManager.getAcceptedIssuers();
    }
}
