package org.maplibre.android.offline;

/** Stand-in for the map SDK's download status, under the names the callers use. */
public class OfflineRegionStatus {
    // Completed resource count
    public final long a;
    // Completed size in bytes
    public final long b;
    // Required resource count
    public final long c;

    public OfflineRegionStatus(long completedCount, long completedSize, long requiredCount) {
        this.a = completedCount;
        this.b = completedSize;
        this.c = requiredCount;
    }
}
