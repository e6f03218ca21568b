/*
 * Holds process-wide custom headers and URL regex patterns, and installs an HTTP client whose
 * interceptor applies them. configure fills the two static collections, builds a client with a
 * kind 0 HeadersInterceptor, and stores it in HttpClientHolder.client, replacing whatever client
 * was stored there before.
 */
package app.offline;

import android.util.Log;

import results.ResultCallback;

import common.HttpClient;
import common.HttpClientBuilder;

import network.HttpClientHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CustomHttpInterceptor {
    public static final HashMap<String, String> customHeaders = new HashMap<>();

    public static final ArrayList<String> headerUrlPatterns = new ArrayList<>();

    /**
     * Replaces all earlier headers and patterns rather than merging with them. An empty pattern
     * list applies the headers to every URL. Requests read both collections under the same lock.
     */
    public static synchronized void configure(
            HashMap<String, String> headers,
            List<String> urlPatterns,
            ResultCallback result) {

        customHeaders.clear();
        headerUrlPatterns.clear();

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            customHeaders.put(entry.getKey(), entry.getValue());
            Log.d("MapLibreCustomHttpInterceptor", "Setting custom header: " + entry.getKey());
        }
        for (String pattern : urlPatterns) {
            headerUrlPatterns.add(pattern);
        }

        // By this point the collections have already been replaced. If building the client throws,
        // the exception is rethrown unchecked, result.success is not called, and the new headers
        // remain in the collections.
        HttpClientBuilder builder;
        try {
            builder = new HttpClientBuilder();
            // Kind 0 selects the HeadersInterceptor branch that reads customHeaders and
            // headerUrlPatterns; any other kind applies GlobalHeaders instead.
            HeadersInterceptor interceptor = new HeadersInterceptor(0);
            builder.interceptors.add(interceptor);
        } catch (Exception e) {
            Log.e("MapLibreCustomHttpInterceptor", "Error creating HTTP client: " + e.getMessage());
            throw new RuntimeException(e);
        }
        HttpClientHolder.client = new HttpClient(builder);
        result.success(null);
    }
}
