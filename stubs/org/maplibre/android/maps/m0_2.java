package org.maplibre.android.maps;

import common.RequestUrl;

import headers.HeaderEditor;

import requests.HttpRequestBuilder;

/**
 * Stand-in for a map SDK class that the callers use under this name in two roles: a map request
 * (field c, its URL; a(), an editable copy) and a snapshot's style holder (field b, the style URL).
 */
public final class m0_2 {
    // The style URL
    public String b;
    // The request URL
    public final RequestUrl c;
    public final HeaderEditor headers = new HeaderEditor();

    public m0_2() {
        this.c = null;
    }

    public m0_2(HttpRequestBuilder builder) {
        this.c = new RequestUrl(builder.url);
        headers.putAll(builder.headers);
    }

    /** An editable copy of the request, headers included. */
    public HttpRequestBuilder a() {
        HttpRequestBuilder copy = new HttpRequestBuilder(c.url);
        copy.headers.putAll(headers);
        return copy;
    }
}
