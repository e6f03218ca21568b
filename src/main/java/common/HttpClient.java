/*
 * Keeps its own copy of a builder's interceptors, so later adds to the builder do not reach it.
 * Each send starts a chain context at the first interceptor.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.m0_2;

import v4.RequestContext;

/** Sends each request through its interceptors, in order, and then over HTTP. */
public final class HttpClient {
    public final List<HttpInterceptor> interceptors;

    public HttpClient(HttpClientBuilder builder) {
        this.interceptors = new ArrayList<>(builder.interceptors);
    }

    public HttpResponse send(m0_2 request) {
        return new RequestContext(interceptors, 0, request).forward(request);
    }
}
