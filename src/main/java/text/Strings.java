/*
 * Compares only the first prefix.length() characters; a prefix longer than str gives false rather
 * than an exception.
 */
package text;

public abstract class Strings {
    public static boolean startsWith(String str, String prefix, boolean ignoreCase) {
        return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
