/*
 * Carries a request through the interceptor list one position at a time, and past the last
 * interceptor sends it with HttpURLConnection. Each context is fixed; forward makes the next one
 * from the request it is given, so a request an interceptor changed is the one passed on.
 */
package v4;

import common.HttpInterceptor;
import common.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.maplibre.android.maps.m0_2;

import tls.trust.CertificateHostnameVerifier;

/** The chain as the interceptor at index - 1 sees it. */
public final class RequestContext {
    public final List<HttpInterceptor> interceptors;
    public final int index;
    public final m0_2 request;

    public RequestContext(List<HttpInterceptor> interceptors, int index, m0_2 request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    /** Hands the request to the next interceptor; after the last one, sends it. */
    public HttpResponse forward(m0_2 next) {
        // With one interceptor, send starts at index 0, the interceptor gets a context at index 1,
        // and its forward finds 1 not below 1, so the request goes to the network.
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new RequestContext(interceptors, index + 1, next));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(next.c.url).openConnection();
            // Only HTTPS connections take the hostname verifier; plain http connections skip this
            // step.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(CertificateHostnameVerifier.INSTANCE);
            }
            for (Map.Entry<String, String> header : next.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // A status of 400 or more has no input stream to read, so the body comes from the
            // error stream, which may be null.
            InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (InputStream in = stream) {
                return new HttpResponse(code, in == null ? new byte[0] : in.readAllBytes());
            } finally {
                // Disconnect runs even when reading the body fails.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Wrapped because intercept declares no checked exceptions, so callers see an
            // UncheckedIOException instead.
            throw new UncheckedIOException(e);
        }
    }
}
