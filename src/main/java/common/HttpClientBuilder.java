/*
 * Collects interceptors in the order they will run; HttpClient copies the list when it is built.
 */
package common;

import java.util.ArrayList;
import java.util.List;

public final class HttpClientBuilder {
    public final List<HttpInterceptor> interceptors = new ArrayList<>();
}
