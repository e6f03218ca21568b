/*
 * Runs the host's offline-region jobs on the offline manager: download, create, list and delete.
 * Each job starts with an asynchronous call, and that call's callback answers the host's
 * ResultCallback. A region's name is stored as UTF-8 metadata, and regionToMap decodes it back
 * when it builds the flat map the host receives. Running downloads are shared with their callbacks
 * through the static activeRegions map.
 */
package app.offline;

import android.content.Context;

import bridge.ChannelHolder;

import results.ResultCallback;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionDefinition;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;

/** The entry points the host calls for offline regions. */
public abstract class OfflineManagerUtils {
    /**
     * Maps a Long key to the state of one running download; it is static, so it outlives any
     * single call and every download reaches the same map.
     */
    public static final HashMap<Long, RegionState> activeRegions = new HashMap<>();

    /** Lists the stored regions first, so that a region of the same area is replaced. */
    public static void downloadRegion(
            Context context,
            ChannelHolder channel,
            ResultCallback result,
            String regionName,
            OfflineTilePyramidRegionDefinition definition) {
        // The test of two downloads with area(10, 12) shows the outcome: the first download ends
        // with RegionReplaced, and only the second stays stored.
        OfflineManager.getInstance(context).listOfflineRegions(
                new DedupRegionListCallback(context, channel, result, regionName, definition));
    }

    public static void createRegion(
            Context context,
            ChannelHolder channel,
            ResultCallback result,
            String regionName,
            OfflineTilePyramidRegionDefinition definition) {
        // Creates the region at once, without the same-area listing that downloadRegion does
        // first; the name goes in as UTF-8 bytes, which regionToMap decodes.
        OfflineManager.getInstance(context).createOfflineRegion(
                definition,
                regionName.getBytes(StandardCharsets.UTF_8),
                new CreateRegionCallback(channel, new AtomicBoolean(false), context, result));
    }

    public static void listRegions(Context context, ResultCallback result) {
        // The callback answers the host with the stored regions, which the tests parse as a JSON
        // array.
        OfflineManager.getInstance(context).listOfflineRegions(new RegionListCallback(result));
    }

    /** A null result is not answered. */
    public static void deleteRegion(ResultCallback result, Context context, long id) {
        // Finds the region by scanning a fresh listing and comparing each region's c with id;
        // passing a null result lets callers skip every answer, as the test setup does when it
        // clears regions.
        OfflineManager.getInstance(context).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
            @Override
            public void onList(OfflineRegion[] offlineRegions) {
                // An empty listing skips the loop and falls through to RegionNotFound.
                for (OfflineRegion region : offlineRegions) {
                    if (region.c == id) {
                        region.a(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                if (result != null) {
                                    result.success(null);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (result != null) {
                                    result.error("DeleteRegionError", error, null);
                                }
                            }
                        });
                        // Returns after the first match, so at most one region is deleted and
                        // RegionNotFound is never sent after a match.
                        return;
                    }
                }
                // Reached only when nothing matched; for example, deleteRegion(answers, context,
                // -1) in the tests answers error RegionNotFound.
                if (result != null) {
                    result.error("RegionNotFound", "No offline region with id " + id, null);
                }
            }

            @Override
            public void onError(String error) {
                if (result != null) {
                    result.error("RegionListError", error, null);
                }
            }
        });
    }

    /**
     * The name is the metadata decoded as UTF-8, the inverse of the encoding in createRegion; the
     * bounds, style and zoom come from the definition held in region.e.
     */
    public static HashMap<String, Object> regionToMap(OfflineRegion region) {
        OfflineRegionDefinition definition = region.e;
        LatLngBounds bounds = definition.getBounds();
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", region.c);
        map.put("name", new String(region.getMetadata(), StandardCharsets.UTF_8));
        map.put("styleURL", definition.getStyleURL());
        map.put("latNorth", bounds.getLatNorth());
        map.put("latSouth", bounds.getLatSouth());
        map.put("lonEast", bounds.getLonEast());
        map.put("lonWest", bounds.getLonWest());
        map.put("minZoom", definition.getMinZoom());
        map.put("maxZoom", definition.getMaxZoom());
        map.put("includeIdeographs", definition.getIncludeIdeographs());
        return map;
    }

    /** Equal but for floating-point rounding. */
    public static boolean sameValue(double a, double b) {
        // Uses an absolute tolerance of 1e-9, so 52.6 and 52.6 + 1e-12 count as equal, while 52.6
        // and 52.600001 do not.
        return Math.abs(a - b) < 1e-9;
    }
}
