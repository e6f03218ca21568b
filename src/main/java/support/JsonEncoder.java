/*
 * Turns any object into JSON text with one Gson instance, kept for the encoder's lifetime.
 */
package support;

import com.google.gson.Gson;

public final class JsonEncoder {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
