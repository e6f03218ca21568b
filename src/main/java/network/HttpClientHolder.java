/*
 * A static initializer builds a default client with one interceptor. The field is not final, so a
 * client configured later can replace it, and callers that read it on each send use the
 * replacement.
 */
package network;

import app.offline.HeadersInterceptor;

import common.HttpClient;
import common.HttpClientBuilder;

/** The client that map requests go through. */
public abstract class HttpClientHolder {
    public static HttpClient client;

    static {
        // Until CustomHttpInterceptor.configure installs its own client, every request carries
        // the global headers.
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.interceptors.add(new HeadersInterceptor(1));
        client = new HttpClient(builder);
    }
}
