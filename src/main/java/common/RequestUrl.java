/*
 * Holds a request's URL as a plain, unparsed string.
 */
package common;

public final class RequestUrl {
    public final String url;

    public RequestUrl(String url) {
        this.url = url;
    }
}
