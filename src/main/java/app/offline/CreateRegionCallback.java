/*
 * Handles the outcome of an offline region creation request. On success it records the new region
 * in OfflineManagerUtils.activeRegions with the shared cancellation flag. It then hands an
 * OfflineProgressObserver built on the same flag and channel to d, passes STATE_ACTIVE to c, and
 * answers the pending result with the region encoded as JSON. On failure it reports the code
 * invalidRegionDefinition to both the event sink and the pending result.
 */
package app.offline;

import android.content.Context;
import android.util.Log;

import bridge.ChannelHolder;

import support.JsonEncoder;

import results.ResultCallback;

import events.ResultSink;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;

public final class CreateRegionCallback implements OfflineManager.CreateOfflineRegionCallback {
    /**
     * Stays null until onCreate runs, which is why onError checks it before use.
     */
    public OfflineRegion region;
    public final ChannelHolder callbacks;
    public final AtomicBoolean cancelled;
    public final Context context;
    public final ResultCallback resultCallback;

    public CreateRegionCallback(
            ChannelHolder callbacks,
            AtomicBoolean cancelled,
            Context context,
            ResultCallback pendingResult) {
        this.callbacks = callbacks;
        this.cancelled = cancelled;
        this.context = context;
        this.resultCallback = pendingResult;
    }

    @Override
    public void onCreate(OfflineRegion offlineRegion) {
        this.region = offlineRegion;
        // The entry is keyed by the region's c value, which OfflineProgressObserver reads for
        // throttling and DedupRegionListCallback removes when it replaces this region. Adding it
        // before the observer is attached means the first status callback can already find it.
        OfflineManagerUtils.activeRegions.put(offlineRegion.c, new RegionState(offlineRegion, callbacks, cancelled));
        offlineRegion.d(new OfflineProgressObserver(cancelled, offlineRegion, callbacks, context));
        this.region.c(OfflineRegion.STATE_ACTIVE);
        HashMap<String, Object> definitionMap = OfflineManagerUtils.regionToMap(offlineRegion);

        // Convert HashMap to JSON String
        String definitionJson = new JsonEncoder().toJson(definitionMap);

        // The pending result is answered before the sink is checked, so a missing sink never
        // leaves the caller waiting. The sink only receives the separate start event.
        resultCallback.success(definitionJson);
        if (callbacks.sink == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", "start");
        callbacks.sink.success(callbacks.encoder.toJson(map));
    }

    @Override
    public void onError(String error) {
        Log.e("OfflineManagerUtils", "Error: " + error);
        if (region != null) {
            region.c(OfflineRegion.STATE_INACTIVE);
        }
        ResultSink sink = callbacks.sink;
        if (sink != null) {
            sink.error("invalidRegionDefinition", error);
        }
        resultCallback.error("invalidRegionDefinition", error, null);
    }
}
