/*
 * Holds a URL and case-insensitive headers that can be changed before the request is sent.
 */
package requests;

import headers.HeaderEditor;

/** The editable copy of a request. */
public final class HttpRequestBuilder {
    public final String url;
    public final HeaderEditor headers = new HeaderEditor();

    public HttpRequestBuilder(String url) {
        this.url = url;
    }

    /** Replaces an earlier value of the header. */
    public HttpRequestBuilder setHeader(String name, String value) {
        // Names that differ only by case count as the same header, so setHeader("x-key", v)
        // replaces an earlier X-Key.
        headers.put(name, value);
        return this;
    }
}
