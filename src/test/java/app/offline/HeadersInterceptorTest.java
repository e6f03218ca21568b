/*
 * Tests the headers that a local HTTP server receives when requests go through
 * HttpClientHolder.client, both before and after CustomHttpInterceptor.configure. Each test starts
 * a fresh server that keeps the last request's headers; send builds a request to it, and configure
 * collects configure's answers in a list. Configure replaces shared state and no test undoes it,
 * so later tests see what earlier ones set. One test checks that a request made during configure
 * gets the new headers.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import config.GlobalHeaders;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import network.HttpClientHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.maplibre.android.maps.m0_2;
import org.robolectric.RobolectricTestRunner;

import requests.HttpRequestBuilder;

import results.ResultCallback;

/** The first test runs before any configure, as the names sort. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeadersInterceptorTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by send after the response has arrived.
     */
    private Headers received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which send reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // A length of -1 sends no body, so the client reads an empty response.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Takes header names and values in pairs, so send("/any", "X-Token", "old") sets one header
     * before the chain runs.
     */
    private Headers send(String path, String... nameAndValue) {
        HttpRequestBuilder builder = new HttpRequestBuilder("http://127.0.0.1:" + server.getAddress().getPort() + path);
        for (int i = 0; i < nameAndValue.length; i += 2) {
            builder.setHeader(nameAndValue[i], nameAndValue[i + 1]);
        }
        // Reads the holder's client on each call, so a client installed by configure is used from
        // then on.
        assertEquals(200, HttpClientHolder.client.send(new m0_2(builder)).code);
        return received;
    }

    private static List<Object> configure(List<String> patterns, String... nameAndValue) {
        HashMap<String, String> headers = new HashMap<>();
        for (int i = 0; i < nameAndValue.length; i += 2) {
            headers.put(nameAndValue[i], nameAndValue[i + 1]);
        }
        return configure(headers, patterns);
    }

    private static List<Object> configure(HashMap<String, String> headers, List<String> patterns) {
        List<Object> answers = new ArrayList<>();
        CustomHttpInterceptor.configure(headers, patterns, new ResultCallback() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors are recorded by their code only, so a refused configure shows up in the
                // list as its code.
                answers.add(code);
            }
        });
        return answers;
    }

    @Test
    public void anyRequestCarriesTheGlobalHeadersBeforeConfigure() {
        // Put in before sending and cleared in finally, because the map is static and would
        // otherwise reach every later test.
        GlobalHeaders.headers.put("X-Global", "g");
        try {
            assertEquals("g", send("/style.json").getFirst("X-Global"));
        } finally {
            GlobalHeaders.headers.clear();
        }
    }

    @Test
    public void configuredHeadersGoOnlyToUrlsThatMatchWhole() {
        // A single null answer means configure succeeded; the pattern .*\.pbf must match the whole
        // URL.
        assertEquals(Collections.singletonList(null), configure(List.of(".*\\.pbf"), "X-Key", "k"));

        assertEquals("k", send("/tiles/1/2/3.pbf").getFirst("X-Key"));
        assertNull(send("/style.json").getFirst("X-Key"));
        // The query string makes the URL end in ?v=2, so the whole-URL match fails and the header
        // is left off.
        assertNull(send("/tiles/1/2/3.pbf?v=2").getFirst("X-Key"));
    }

    @Test
    public void blankValueRemovesAHeaderAndBlankNameIsSkippedOnEveryUrl() {
        // The pairs are X-Token with a blank value, a blank name with v, and X-Key with k; an
        // empty pattern list still applies the headers to every URL.
        configure(List.of(), "X-Token", " ", " ", "v", "X-Key", "k");

        Headers headers = send("/any", "X-Token", "old");
        // The X-Token set on the request is removed rather than kept, because the configured value
        // is blank.
        assertNull(headers.getFirst("X-Token"));
        assertEquals("k", headers.getFirst("X-Key"));
    }

    @Test
    public void secondConfigureReplacesTheFirst() {
        configure(List.of(".*"), "X-One", "1");
        configure(List.of(".*/other"), "X-Two", "2");

        // X-One no longer goes out even though .* would match, because the second configure
        // dropped both the first call's headers and its patterns.
        assertNull(send("/any").getFirst("X-One"));
        assertEquals("2", send("/other").getFirst("X-Two"));
    }

    @Test
    public void requestDuringReconfigureWaitsForTheNewHeaders() throws Exception {
        configure(List.of(), "X-Key", "old");
        BlockingQueue<Headers> seen = new LinkedBlockingQueue<>();
        // entrySet is overridden to start a request at the moment configure reads the new headers.
        configure(new HashMap<>(Map.of("X-Key", "new")) {
            @Override
            public Set<Map.Entry<String, String>> entrySet() {
                // A map request comes in while configure runs; let it go as far as it can.
                Thread request = new Thread(() -> seen.add(send("/any")));
                request.start();
                // Exits once the request thread is BLOCKED on a monitor or has ended, so the loop
                // cannot spin forever if the request never blocks.
                while (request.isAlive() && request.getState() != Thread.State.BLOCKED) {
                    Thread.onSpinWait();
                }
                return super.entrySet();
            }
        }, List.of());

        // The poll waits up to ten seconds, and X-Key must be new, so the request made during
        // configure went out with the headers that configure installed.
        assertEquals("new", seen.poll(10, TimeUnit.SECONDS).getFirst("X-Key"));
    }
}
