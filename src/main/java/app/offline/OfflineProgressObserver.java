/*
 * Turns status callbacks for one offline region into JSON events on the channel's sink, and ends
 * the download once it reports completion. The done flag is the AtomicBoolean shared with
 * CreateRegionCallback and the activeRegions entry. Completion, a tile-limit overflow, or
 * replacement by DedupRegionListCallback each set it, which prevents a later success event.
 * Progress events are throttled through the RegionState held in OfflineManagerUtils.activeRegions
 * under the region's c value.
 */
package app.offline;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import bridge.ChannelHolder;

import events.ResultSink;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;

public final class OfflineProgressObserver implements OfflineRegion.OfflineRegionObserver {
    public final AtomicBoolean done;
    public final OfflineRegion region;
    public final ChannelHolder callbacks;
    public final Context context;

    public OfflineProgressObserver(
            AtomicBoolean done,
            OfflineRegion offlineRegion,
            ChannelHolder callbacks,
            Context context) {
        this.done = done;
        this.region = offlineRegion;
        this.callbacks = callbacks;
        this.context = context;
    }

    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        long id = region.c;

        // Percentage of a over c, guarded against c being zero. For example, a=25 and c=200 give
        // 12.5, and c=0 gives 0.0.
        double progress = status.c > 0 ? (100.0 * status.a) / status.c : 0.0;

        // Check if download is complete
        if (status.a >= status.c) {
            // The flag means a success event is sent at most once when completion is reported
            // repeatedly. No success event is sent after cancellation or replacement.
            if (!done.get()) {
                done.set(true); // Mark as complete
                region.c(OfflineRegion.STATE_INACTIVE);  // stop download
                OfflineManagerUtils.activeRegions.remove(id);

                // Send success message
                if (callbacks.sink != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("status", "success");
                    callbacks.sink.success(callbacks.encoder.toJson(map));
                }
            }
            return;
        }

        // Throttle progress updates to avoid flooding
        RegionState state = OfflineManagerUtils.activeRegions.get(id);
        long now = SystemClock.uptimeMillis();
        // Statuses arriving less than 100 ms after the last one sent are dropped; for example,
        // last sent at 1000 and now 1050 is dropped. A lastUpdateTime of 0 is treated as no
        // earlier update.
        if (state != null && state.lastUpdateTime != 0 && (now - state.lastUpdateTime) < 100) return;
        // Drops a status whose a is lower than the last one sent, so reported counts never go
        // backwards. A negative lastCompletedCount disables this check.
        if (state != null && state.lastCompletedCount >= 0 && status.a < state.lastCompletedCount) return;
        // Without a state entry, for example after removal by replacement, every status is sent
        // unthrottled.
        if (state != null) {
            state.lastUpdateTime = now;
            state.lastCompletedCount = status.a;
        }

        long completedCount = status.a;
        long requiredCount = status.c;
        long completedSize = status.b;

        // Send progress update
        if (callbacks.sink != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("status", "progress");
            map.put("progress", progress);
            map.put("completedResourceCount", completedCount);
            map.put("requiredResourceCount", requiredCount);
            map.put("completedResourceSize", completedSize);
            callbacks.sink.success(callbacks.encoder.toJson(map));
        }
    }

    @Override
    public void onError(OfflineRegionError error) {
        // Errors are only logged: the download is not stopped and the sink receives no event.
        Log.w("OfflineManagerUtils", "offline download error, the SDK will retry (reason " +
                error.a + "): " + error.b);
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        Log.e("OfflineManagerUtils",
                "MapLibre tile count limit exceeded: " + limit
        );

        // Unlike completion, this sets done unconditionally and sends an error instead of success.
        // It then asks OfflineManagerUtils.deleteRegion to remove the region by its key.
        region.c(OfflineRegion.STATE_INACTIVE);
        long id = region.c;
        OfflineManagerUtils.activeRegions.remove(id);
        done.set(true);
        String message =
                "MapLibre tile count limit exceeded: "
                        + limit;
        ResultSink sink = callbacks.sink;
        if (sink != null) {
            sink.error("tileCountLimitExceeded", message);
        }
        OfflineManagerUtils.deleteRegion(null, context, id);
    }
}
