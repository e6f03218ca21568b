/*
 * Finishes the replacement started by DedupRegionListCallback. Whether deleting the duplicate
 * region succeeds or fails, it creates the new region with the parent's context, channel, result
 * callback, name and definition.
 */
package app.offline;

import android.util.Log;

import org.maplibre.android.offline.OfflineRegion;

public final class DeleteCallback implements OfflineRegion.OfflineRegionDeleteCallback {

    public final DedupRegionListCallback parent;

    public DeleteCallback(DedupRegionListCallback dedupRegionListCallback) {
        this.parent = dedupRegionListCallback;
    }

    @Override
    public void onDelete() {
        OfflineManagerUtils.createRegion(
                parent.context,
                parent.channel,
                parent.callback,
                parent.regionName,
                parent.definition);
    }

    @Override
    public void onError(String error) {
        // A failed deletion still creates the new region, so the old region may remain alongside
        // the new one.
        Log.e("OfflineManagerUtils", "Failed to remove duplicate region: " + error);
        OfflineManagerUtils.createRegion(
                parent.context,
                parent.channel,
                parent.callback,
                parent.regionName,
                parent.definition);
    }
}
