/*
 * Rewrites the headers of each outgoing request before forwarding it down the chain. Kind 0
 * applies CustomHttpInterceptor's headers when the URL fully matches one of its regex patterns, or
 * to every URL when no patterns are set. Any other kind applies GlobalHeaders to every request. In
 * both branches a blank key is skipped and a blank value removes the header.
 */
package app.offline;

import requests.HttpRequestBuilder;

import config.GlobalHeaders;

import org.maplibre.android.maps.m0_2;

import common.HttpInterceptor;
import common.HttpResponse;

import v4.RequestContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class HeadersInterceptor implements HttpInterceptor {
    public final int kind;

    public HeadersInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public HttpResponse intercept(RequestContext chain) {
        switch (kind) {
            case 0:
                m0_2 request = chain.request;
                HttpRequestBuilder builder = request.a();
                String url = request.c.url;

                ArrayList<String> patterns;
                HashMap<String, String> customHeaders;
                // A copy taken while configure can't change them, so one request sees one setting.
                synchronized (CustomHttpInterceptor.class) {
                    patterns = new ArrayList<>(CustomHttpInterceptor.headerUrlPatterns);
                    customHeaders = new HashMap<>(CustomHttpInterceptor.customHeaders);
                }
                boolean shouldAddHeaders = patterns.isEmpty(); // if empty, apply to all URLs

                // Check if URL matches any of the regular expression patterns
                for (String pattern : patterns) {
                    if (Pattern.matches(pattern, url)) {
                        shouldAddHeaders = true;
                        break;
                    }
                }

                if (shouldAddHeaders) {
                    for (Map.Entry<String, String> header : customHeaders.entrySet()) {
                        // Keys that are null or only whitespace are skipped rather than sent.
                        if (header.getKey() == null || header.getKey().trim().isEmpty()) {
                            continue;
                        }

                        // A null or blank value removes any header of that name already on the
                        // request. Configuring User-Agent with "" therefore strips it instead of
                        // sending an empty header.
                        if (header.getValue() == null || header.getValue().trim().isEmpty()) {
                            builder.headers.remove(header.getKey());
                        } else {
                            builder.setHeader(header.getKey(), header.getValue());
                        }
                    }
                }

                return chain.forward(new m0_2(builder));
            default:

                // Unlike kind 0, this branch reads GlobalHeaders directly, without the
                // CustomHttpInterceptor lock or a copy, and applies no URL filter.
                HttpRequestBuilder globalBuilder = chain.request.a();
                for (Map.Entry<String, String> header : GlobalHeaders.headers.entrySet()) {
                    if (header.getKey() == null || header.getKey().trim().isEmpty()) {
                        continue;
                    }

                    if (header.getValue() == null || header.getValue().trim().isEmpty()) {
                        globalBuilder.headers.remove(header.getKey());
                    } else {
                        globalBuilder.setHeader(header.getKey(), header.getValue());
                    }
                }
                return chain.forward(new m0_2(globalBuilder));
        }
    }
}
