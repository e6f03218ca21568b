package config;

import java.util.HashMap;
import java.util.Map;

/** Headers that the host sets for every map request. */
public abstract class GlobalHeaders {
    // Raw, as HeadersInterceptor casts its entries.
    public static final Map headers = new HashMap();
}
