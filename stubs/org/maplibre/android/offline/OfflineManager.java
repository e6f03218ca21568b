package org.maplibre.android.offline;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.geometry.LatLngBounds;

/**
 * Stand-in for the map SDK's offline manager, whose engine is native: it keeps the regions in
 * memory under rising ids and answers at once.
 */
public class OfflineManager {
    private static OfflineManager instance;

    final List<OfflineRegion> regions = new ArrayList<>();
    private long nextId = 1;

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    /**
     * The context is ignored here, and the regions live only in this process's memory, unlike the
     * SDK, which keeps them in its offline database.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void listOfflineRegions(ListOfflineRegionsCallback callback) {
        callback.onList(regions.toArray(new OfflineRegion[0]));
    }

    public void createOfflineRegion(
            OfflineRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        LatLngBounds bounds = definition.getBounds();
        if (definition.getMinZoom() > definition.getMaxZoom() || bounds.getLatSouth() > bounds.getLatNorth()) {
            callback.onError("Invalid region definition: min zoom above max zoom or south edge above north edge");
            return;
        }
        OfflineRegion region = new OfflineRegion(this, nextId++, definition, metadata);
        regions.add(region);
        callback.onCreate(region);
    }
}
