package codec;

public abstract class CharPairs {
    public static final common.SharedState shared = new common.SharedState();

    /** Packs the two chars starting at {@code index} into one int, the first shifted left by 7 bits. */
    public static final int combineChars(int index, String str) {
        // Example: "ab" gives 97*128+98 = 12514; index+1 must exist.
        return (str.charAt(index) << 7) + str.charAt(index + 1);
    }
}
