/*
 * Copies the array both on the way in and on the way out, so callers never share the stored bytes.
 */
package bytes;

/** An immutable sequence of bytes. */
public final class ByteSequence {
    private final byte[] bytes;

    public ByteSequence(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
