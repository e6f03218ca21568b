/*
 * Keeps the "xn--" ACE prefix as bytes, plus Punycode bias adaptation and the mapping from a digit
 * to its basic code point.
 */
package codec;

import encoding.ByteSequences;

import bytes.ByteSequence;

public abstract class Punycode {
    public static final ByteSequence acePrefix;

    static {
        acePrefix = ByteSequences.of("xn--");
    }

    /** Punycode bias adaptation after a code point has been encoded or decoded. */
    public static int adaptBias(int delta, int numPoints, boolean firstTime) {
        int damped = firstTime ? delta / 700 : delta / 2;
        int scaled = damped / numPoints + damped;
        int k = 0;
        // Example: delta 1000, two points, not first time gives damped 500 and scaled 750; one
        // pass leaves 21 with k 36, so the result is 756/59 = 12 plus 36, which is 48.
        while (scaled > 455) {
            scaled /= 35;
            k += 36;
        }
        return ((scaled * 36) / (scaled + 38)) + k;
    }

    public static int digitToBasic(int digit) {
        if (digit < 26) {
            return digit + 97;
        }
        if (digit < 36) {
            return digit + 22;
        }
        throw new IllegalStateException("unexpected digit: " + digit);
    }
}
