package org.maplibre.android.offline;

import android.os.Handler;
import android.os.Looper;

import org.maplibre.android.geometry.LatLngBounds;

/**
 * Stand-in for the map SDK's offline region. Setting it active simulates the download of the
 * tiles that cover its definition: statuses reach the observer through the main Looper, one every
 * 100 ms, up to completion. Members the callers name by single letters keep those names.
 */
public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    static final long TILE_LIMIT = 6000;
    static final long SIMULATED_TILE_BYTES = 1024;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }

    // The id
    public final long c;
    // The definition
    public final OfflineRegionDefinition e;
    private final byte[] metadata;
    private final OfflineManager manager;
    private OfflineRegionObserver observer;
    // Every state change or deletion starts a new run, so the reports of an earlier one stop.
    private int run;

    OfflineRegion(OfflineManager manager, long id, OfflineRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.c = id;
        this.e = definition;
        this.metadata = metadata;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    /** Sets the observer. */
    public void d(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    /** Sets the download state. */
    public void c(int state) {
        int current = ++run;
        if (state != STATE_ACTIVE) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        long required = tileCount(e);
        if (required > TILE_LIMIT) {
            handler.post(() -> {
                if (current == run && observer != null) {
                    observer.mapboxTileCountLimitExceeded(TILE_LIMIT);
                }
            });
            return;
        }
        report(handler, current, 0, required);
    }

    /**
     * Unlike the SDK's per-resource reports, the count here jumps by a quarter of required, at
     * least 1 and capped at required, with 1024 bytes counted per tile; with 10 required the
     * reports show 0, 2, 4, 6, 8, 10.
     */
    private void report(Handler handler, int current, long completed, long required) {
        handler.postDelayed(() -> {
            if (current != run) {
                return;
            }
            if (observer != null) {
                observer.onStatusChanged(new OfflineRegionStatus(completed, completed * SIMULATED_TILE_BYTES, required));
            }
            if (completed < required) {
                report(handler, current, Math.min(required, completed + Math.max(1, required / 4)), required);
            }
        }, 100);
    }

    /** Deletes the region. */
    public void a(OfflineRegionDeleteCallback callback) {
        run++;
        if (manager.regions.remove(this)) {
            callback.onDelete();
        } else {
            callback.onError("The region was already deleted");
        }
    }

    /** The Web Mercator tiles (2^z by 2^z at zoom z) that cover the bounds at each whole zoom. */
    static long tileCount(OfflineRegionDefinition definition) {
        LatLngBounds bounds = definition.getBounds();
        long count = 0;
        // Only one set of tiles is counted, over whole zooms from ceil(min) up to max; bounds
        // covering the whole map at zooms 0 to 1 give 1 + 4 = 5.
        for (int zoom = (int) Math.ceil(definition.getMinZoom()); zoom <= definition.getMaxZoom(); zoom++) {
            count += (long) (tileX(bounds.getLonEast(), zoom) - tileX(bounds.getLonWest(), zoom) + 1)
                    * (tileY(bounds.getLatSouth(), zoom) - tileY(bounds.getLatNorth(), zoom) + 1);
        }
        return count;
    }

    private static int tileX(double lon, int zoom) {
        return clamp((lon + 180) / 360, zoom);
    }

    private static int tileY(double lat, int zoom) {
        double rad = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        return clamp((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2, zoom);
    }

    private static int clamp(double fraction, int zoom) {
        int tiles = 1 << zoom;
        return Math.max(0, Math.min(tiles - 1, (int) Math.floor(fraction * tiles)));
    }
}
