/*
 * Robolectric tests of the offline-region entry points. They check the host's answers and the
 * events a download sends. Answers records each answer as text, and channel records each event's
 * status or error code, so the tests compare plain strings. Before each test every stored region
 * is deleted with a null result, so counts start at zero. finishDownloads advances the main looper
 * by a simulated minute so that downloads can run to their end.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import bridge.ChannelHolder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import events.ResultSink;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import results.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class OfflineRegionsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records each answer as "success VALUE" or "error CODE". */
    private static final class Answers extends ArrayList<String> implements ResultCallback {
        @Override
        public void success(Object result) {
            add("success " + result);
        }

        @Override
        public void error(String code, String message, Object details) {
            add("error " + code);
        }
    }

    /** A channel whose sink records each event's status or error code. */
    private static ChannelHolder channel(List<String> events) {
        ChannelHolder channel = new ChannelHolder();
        channel.sink = new ResultSink() {
            @Override
            public void success(Object event) {
                // Events arrive as JSON strings, and only the status field is kept, so progress
                // details are never compared.
                events.add(JsonParser.parseString((String) event).getAsJsonObject().get("status").getAsString());
            }

            @Override
            public void error(String code, String message) {
                events.add(code);
            }
        };
        return channel;
    }

    private static OfflineTilePyramidRegionDefinition area(double minZoom, double maxZoom) {
        // Every test uses the same box between 52.4 and 52.6 latitude, so only the zoom range
        // decides whether two definitions are the same area.
        return new OfflineTilePyramidRegionDefinition(
                "https://tiles.test/style.json", new LatLngBounds(52.6, 13.5, 52.4, 13.2), minZoom, maxZoom, false);
    }

    private JsonArray listed() {
        Answers answers = new Answers();
        OfflineManagerUtils.listRegions(context, answers);
        // Takes the first answer and strips the success prefix; what remains is the region list as
        // JSON.
        return JsonParser.parseString(answers.get(0).substring("success ".length())).getAsJsonArray();
    }

    private static void finishDownloads() {
        // A simulated minute on the paused main looper, so queued download work runs without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Before
    public void deleteStoredRegions() {
        for (JsonElement region : listed()) {
            // A null result, so these deletes are not answered and the setup needs no callback.
            OfflineManagerUtils.deleteRegion(null, context, region.getAsJsonObject().get("id").getAsLong());
        }
    }

    @Test
    public void downloadAnswersTheRegionThenSendsStartProgressAndOneSuccess() {
        Answers answers = new Answers();
        List<String> events = new ArrayList<>();
        OfflineManagerUtils.downloadRegion(context, channel(events), answers, "Berlin", area(10, 12));

        // The first answer is already there when downloadRegion returns, and it is the created
        // region as JSON.
        JsonObject region = JsonParser.parseString(answers.get(0).substring("success ".length())).getAsJsonObject();
        assertEquals("Berlin", region.get("name").getAsString());
        assertEquals(52.6, region.get("latNorth").getAsDouble(), 0);
        // Before the looper runs, start is the only event.
        assertEquals(Collections.singletonList("start"), events);

        finishDownloads();
        assertEquals("progress", events.get(1));
        assertEquals("success", events.get(events.size() - 1));
        // Progress comes second and success comes last, exactly once, however many progress events
        // fall between them.
        assertEquals(1, Collections.frequency(events, "success"));
    }

    @Test
    public void secondDownloadOfTheSameAreaReplacesTheFirst() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        OfflineManagerUtils.downloadRegion(context, channel(first), new Answers(), "First", area(10, 12));
        // Both downloads use area(10, 12), so the second one finds the first stored region to be
        // the same area.
        OfflineManagerUtils.downloadRegion(context, channel(second), new Answers(), "Second", area(10, 12));
        finishDownloads();

        assertEquals("RegionReplaced", first.get(first.size() - 1));
        assertFalse(first.contains("success"));
        assertEquals("success", second.get(second.size() - 1));
        assertEquals(1, listed().size());
        assertEquals("Second", listed().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void regionOverTheTileLimitIsReportedAndDeleted() {
        List<String> events = new ArrayList<>();
        // Zoom 0 to 18 over this area needs more tiles than the limit allows, so the download
        // cannot finish.
        OfflineManagerUtils.downloadRegion(context, channel(events), new Answers(), "Large", area(0, 18));
        finishDownloads();

        assertEquals("tileCountLimitExceeded", events.get(events.size() - 1));
        assertFalse(events.contains("success"));
        // The region over the limit is deleted, so nothing stays stored.
        assertEquals(0, listed().size());
    }

    @Test
    public void definitionTheEngineRefusesAnswersInvalidRegionDefinition() {
        Answers answers = new Answers();
        List<String> events = new ArrayList<>();
        // A min zoom of 12 above a max zoom of 10 makes the definition invalid.
        OfflineManagerUtils.downloadRegion(context, channel(events), answers, "Inverted", area(12, 10));

        // The error reaches both the host's answer and the event channel, and no region is stored.
        assertEquals(Collections.singletonList("error invalidRegionDefinition"), answers);
        assertEquals(Collections.singletonList("invalidRegionDefinition"), events);
        assertEquals(0, listed().size());
    }

    @Test
    public void listingAnswersEveryRegionAndDeletingByIdRemovesIt() {
        OfflineManagerUtils.downloadRegion(context, channel(new ArrayList<>()), new Answers(), "Near", area(10, 11));
        // The zoom ranges differ, so these count as different areas, neither replaces the other,
        // and two regions are listed.
        OfflineManagerUtils.downloadRegion(context, channel(new ArrayList<>()), new Answers(), "Far", area(8, 9));
        JsonArray regions = listed();
        assertEquals(2, regions.size());

        Answers answers = new Answers();
        // The first listed region is Near, as the remaining Far shows; deleting it answers success
        // null, while deleting id -1, which no region has, answers RegionNotFound.
        OfflineManagerUtils.deleteRegion(answers, context, regions.get(0).getAsJsonObject().get("id").getAsLong());
        OfflineManagerUtils.deleteRegion(answers, context, -1);
        assertEquals(List.of("success null", "error RegionNotFound"), answers);
        assertEquals(1, listed().size());
        assertEquals("Far", listed().get(0).getAsJsonObject().get("name").getAsString());
    }
}
