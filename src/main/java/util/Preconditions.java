/*
 * fail always throws IllegalArgumentException with the given message and never returns.
 */
package util;

public abstract class Preconditions {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
