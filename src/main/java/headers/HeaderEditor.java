/*
 * A sorted map with a case-insensitive order: putting x-key after X-Key replaces the value of the
 * same entry.
 */
package headers;

import java.util.TreeMap;

/** A request's headers; names are compared without case. */
public final class HeaderEditor extends TreeMap<String, String> {
    public HeaderEditor() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
