/*
 * Checks that a TLS session's certificate matches the requested host name by handing both to the
 * platform's default HttpsURLConnection hostname verifier.
 */
package app.chat.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        MediaType mediaType = NetworkClient.mediaType;
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
