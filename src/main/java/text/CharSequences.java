/*
 * Each method turns the text into a String with toString and searches that String
 * case-sensitively.
 */
package text;

/** The trailing int of a call is its mask of defaulted arguments; 4 leaves ignoreCase at false. */
public abstract class CharSequences {
    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().contains(other);
    }

    public static int indexOf(CharSequence text, char c, int fromIndex, int defaults) {
        return text.toString().indexOf(c, fromIndex);
    }

    /** Searches backward from fromIndex. */
    public static int lastIndexOf(CharSequence text, char c, int fromIndex, int defaults) {
        // As with String.lastIndexOf, a fromIndex past the end searches the whole text, and a
        // negative fromIndex gives -1.
        return text.toString().lastIndexOf(c, fromIndex);
    }
}
