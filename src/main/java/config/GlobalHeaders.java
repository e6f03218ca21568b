/*
 * A single mutable static map; its entries stay until they are removed, so the tests clear it
 * after use.
 */
package config;

import java.util.HashMap;
import java.util.Map;

/** Headers that the host sets for every map request. */
public abstract class GlobalHeaders {
    public static final Map<String, String> headers = new HashMap<>();
}
