package org.maplibre.android.offline;

/** Stand-in for the map SDK's download error, under the names the callers use. */
public class OfflineRegionError {
    // Reason
    public final String a;
    // Message
    public final String b;

    public OfflineRegionError(String reason, String message) {
        this.a = reason;
        this.b = message;
    }
}
