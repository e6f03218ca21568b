/*
 * Encodes text as UTF-8 into a ByteSequence, whatever the platform charset is.
 */
package encoding;

import bytes.ByteSequence;

import java.nio.charset.StandardCharsets;

public abstract class ByteSequences {
    public static ByteSequence of(String text) {
        return new ByteSequence(text.getBytes(StandardCharsets.UTF_8));
    }
}
