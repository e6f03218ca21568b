/*
 * Runs every host entry point once in a single Robolectric test and prints what comes back. First
 * comes a region download with its events, then listing and deleting that region, then two
 * requests through the header chain to a local server, and last the device location. Success
 * answers are collected in answers, so the new region's id can be read from the download's first
 * answer. Nothing is asserted; the printed lines show the flow.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.offline.CustomHttpInterceptor;
import app.offline.GMSLocationEngine;
import app.offline.OfflineManagerUtils;

import bridge.ChannelHolder;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import events.ResultSink;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.HttpClientHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.m0_2;
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import positioning.LocationResultCallback;

import requests.HttpRequestBuilder;

import results.ResultCallback;

/**
 * Does the part of the host that loads the plug-in, under Robolectric: starts each job and prints
 * what it answers. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Only success values are kept; errors are printed but not stored, so answers.get(0) relies on
     * the download answering success.
     */
    private final List<Object> answers = new ArrayList<>();
    private final ResultCallback result = new ResultCallback() {
        @Override
        public void success(Object value) {
            answers.add(value);
            System.out.println("result: " + value);
        }

        @Override
        public void error(String code, String message, Object details) {
            System.out.println("result error: " + code + ": " + message);
        }
    };

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        ChannelHolder channel = new ChannelHolder();
        channel.sink = new ResultSink() {
            @Override
            public void success(Object event) {
                System.out.println("event: " + event);
            }

            @Override
            public void error(String code, String message) {
                System.out.println("event error: " + code + ": " + message);
            }
        };
        OfflineManagerUtils.downloadRegion(context, channel, result, "Berlin", new OfflineTilePyramidRegionDefinition(
                "https://tiles.test/style.json", new LatLngBounds(52.6, 13.5, 52.4, 13.2), 10, 12, false));
        // The download's answer is the region as JSON text, so its id is parsed out before the
        // download events run.
        long id = JsonParser.parseString((String) answers.get(0)).getAsJsonObject().get("id").getAsLong();
        // Advances the paused main looper by a simulated minute so the download sends its progress
        // and end events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        OfflineManagerUtils.listRegions(context, result);
        // Deletes the region just downloaded, by its id; the listing just before still shows it.
        OfflineManagerUtils.deleteRegion(result, context, id);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            System.out.println("server: " + exchange.getRequestURI() + " arrived with " + exchange.getRequestHeaders().entrySet());
            // Answers 200 with no body, after printing the URI and the headers each request
            // arrived with.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Api-Key", "example-key");
        CustomHttpInterceptor.configure(headers, List.of(".*/tiles/.*"), result);
        for (String path : new String[] {"/tiles/10/550/335.pbf", "/style.json"}) {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
            // Goes through the holder's current client, the one configure has just installed.
            HttpClientHolder.client.send(new m0_2(new HttpRequestBuilder(url)));
        }
        server.stop(0);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.52);
        location.setLongitude(13.405);
        location.setTime(System.currentTimeMillis());
        // Gives the shadowed LocationManager a last known GPS fix, which getLastLocation then
        // reports through onSuccess.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        new GMSLocationEngine(context).getLastLocation(new LocationResultCallback() {
            @Override
            public void onSuccess(HashMap<String, Object> value) {
                System.out.println("last location: " + value);
            }

            @Override
            public void onFailure(Exception exception) {
                System.out.println("last location failed: " + exception.getMessage());
            }
        });
    }
}
