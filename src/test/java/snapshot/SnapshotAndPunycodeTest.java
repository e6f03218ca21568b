/*
 * Checks two unrelated helpers. A SnapshotRequest must refuse a zero width or height with a fixed
 * message, and otherwise keep its size, its camera position and the last style URL set on it.
 * Punycode's bias adaptation, digit mapping and prefix, and CharPairs.combineChars, must return
 * fixed values.
 */
package snapshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import codec.CharPairs;
import codec.Punycode;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.maplibre.android.camera.CameraPosition;

public class SnapshotAndPunycodeTest {
    @Test
    public void snapshotRequestNeedsASizeAndKeepsTheLastStyle() {
        // Each side is tried at zero while the other stays non-zero, so the constructor needs a
        // check on both width and height.
        for (int[] size : new int[][] {{0, 100}, {100, 0}}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> new SnapshotRequest(size[0], size[1]));
            assertEquals("Unable to create a snapshot with width or height set to 0", e.getMessage());
        }

        SnapshotRequest request = new SnapshotRequest(640, 480);
        CameraPosition position = new CameraPosition(52.5, 13.4, 11);
        request.setCameraPosition(position);
        request.setStyleUrl("https://tiles.test/first.json");
        // The second style URL must replace the first, as read back through style.b.
        request.setStyleUrl("https://tiles.test/second.json");
        assertEquals(640, request.width);
        assertEquals(480, request.height);
        assertEquals(position, request.cameraPosition);
        assertEquals("https://tiles.test/second.json", request.style.b);
    }

    @Test
    public void punycodeHelpersFollowRfc3492() {
        // Values of the RFC's adapt function
        assertEquals(0, Punycode.adaptBias(0, 1, true));
        // Per RFC 3492, 1000 is halved because this is not the first delta, giving 500; adding
        // 500/2 gives 750; one division by 35 brings it to 21, below 455; so the result is 36 +
        // 36*21/59 = 48.
        assertEquals(48, Punycode.adaptBias(1000, 2, false));
        assertEquals(29, Punycode.adaptBias(100000, 5, true));
        assertEquals(138, Punycode.adaptBias(12345678, 3, false));
        // Digits 0 to 25 map to a to z and 26 to 35 map to 0 to 9, and 36 lies outside that range,
        // so it throws.
        assertEquals('a', Punycode.digitToBasic(0));
        assertEquals('z', Punycode.digitToBasic(25));
        assertEquals('0', Punycode.digitToBasic(26));
        assertEquals('9', Punycode.digitToBasic(35));
        assertThrows(IllegalStateException.class, () -> Punycode.digitToBasic(36));
        assertArrayEquals("xn--".getBytes(StandardCharsets.US_ASCII), Punycode.acePrefix.toByteArray());
        assertEquals(12514, CharPairs.combineChars(0, "ab"));
    }
}
