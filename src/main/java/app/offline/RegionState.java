/*
 * Holds what the callbacks of one download share: the region, the channel its events go to, its
 * cancel flag, and the time and completed count of the last status handled.
 */
package app.offline;

import bridge.ChannelHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.offline.OfflineRegion;

/** A running download, as the callbacks share it through OfflineManagerUtils.activeRegions. */
public final class RegionState {
    public final OfflineRegion region;
    public final ChannelHolder channel;
    public final AtomicBoolean cancelled;
    public long lastUpdateTime;
    // -1: no status seen yet
    public long lastCompletedCount = -1;

    public RegionState(OfflineRegion region, ChannelHolder channel, AtomicBoolean cancelled) {
        this.region = region;
        this.channel = channel;
        this.cancelled = cancelled;
    }
}
