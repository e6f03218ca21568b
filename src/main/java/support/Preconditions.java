/*
 * Both methods always throw IllegalArgumentException; rangeError joins message, value, separator
 * and limit, so "index ", 5, " > ", 3 gives "index 5 > 3".
 */
package support;

public abstract class Preconditions {
    public static void rangeError(String message, int value, String separator, int limit) {
        throw new IllegalArgumentException(message + value + separator + limit);
    }

    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
