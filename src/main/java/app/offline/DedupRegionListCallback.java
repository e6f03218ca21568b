/*
 * Before an offline region is created, scans the existing regions for one with the same style URL,
 * ideograph flag, zoom range and bounds, so the new download replaces it. If a match is found, its
 * active download is flagged cancelled, passed STATE_INACTIVE, and its listener receives a
 * RegionReplaced error. Creation then waits for DeleteCallback, which creates the region whether
 * deletion succeeds or fails. A failed listing, or no match, creates the region at once.
 */
package app.offline;

import android.content.Context;
import android.util.Log;

import bridge.ChannelHolder;

import events.ResultSink;

import results.ResultCallback;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionDefinition;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

public final class DedupRegionListCallback implements OfflineManager.ListOfflineRegionsCallback {
    /**
     * These are public because DeleteCallback reads them to make the same createRegion call once
     * deletion reports back.
     */
    public final OfflineTilePyramidRegionDefinition definition;
    public final ResultCallback callback;
    public final Context context;
    public final String regionName;
    public final ChannelHolder channel;

    public DedupRegionListCallback(
            Context context,
            ChannelHolder channel,
            ResultCallback resultCallback,
            String regionName,
            OfflineTilePyramidRegionDefinition offlineTilePyramidRegionDefinition) {
        this.definition = offlineTilePyramidRegionDefinition;
        this.callback = resultCallback;
        this.context = context;
        this.regionName = regionName;
        this.channel = channel;
    }

    @Override
    public void onError(String error) {
        // A listing failure only skips deduplication: the region is still created and may end up
        // alongside an equivalent one.
        Log.e("OfflineManagerUtils", "Failed to list regions for dedup: " + error);
        OfflineManagerUtils.createRegion(
                context, channel, callback, regionName, definition);
    }

    @Override
    public void onList(OfflineRegion[] offlineRegions) {
        OfflineRegion match = null;

        // Find if there's a region with same styleURL, ideograph setting, zoom range and bounds
        for (OfflineRegion region : offlineRegions) {
            OfflineRegionDefinition def = region.e;
            LatLngBounds bounds = def.getBounds();
            LatLngBounds targetBounds = definition.getBounds();

            // Zooms and bound edges are doubles compared through OfflineManagerUtils.sameValue
            // rather than ==. The break below means the first matching region wins, so at most one
            // duplicate is removed per call.
            if (def.getStyleURL().equals(definition.getStyleURL())
                    && def.getIncludeIdeographs() == definition.getIncludeIdeographs()
                    && OfflineManagerUtils.sameValue(def.getMinZoom(), definition.getMinZoom())
                    && OfflineManagerUtils.sameValue(def.getMaxZoom(), definition.getMaxZoom())
                    && OfflineManagerUtils.sameValue(bounds.getLatNorth(), targetBounds.getLatNorth())
                    && OfflineManagerUtils.sameValue(bounds.getLatSouth(), targetBounds.getLatSouth())
                    && OfflineManagerUtils.sameValue(bounds.getLonEast(), targetBounds.getLonEast())
                    && OfflineManagerUtils.sameValue(bounds.getLonWest(), targetBounds.getLonWest())) {
                match = region;
                break;
            }
        }

        if (match != null) {
            // A region with equivalent style+bounds exists; remove it first then create new one
            long id = match.c;
            // Mark any related state as cancelled so the observer stops updating it
            RegionState state = OfflineManagerUtils.activeRegions.remove(id);
            if (state != null) {
                state.cancelled.set(true);
                state.region.c(OfflineRegion.STATE_INACTIVE);
                // Notify the listener that the region is being replaced
                ResultSink sink = state.channel.sink;
                if (sink != null) {
                    sink.error("RegionReplaced", "Region was replaced by a new download of the same area");
                }
            }
            // Delete the duplicate region and then create new one after deletion completes
            match.a(new DeleteCallback(this));
        } else {
            // No equivalent region found; create new region immediately
            OfflineManagerUtils.createRegion(
                    context, channel, callback, regionName, definition);
        }
    }
}
