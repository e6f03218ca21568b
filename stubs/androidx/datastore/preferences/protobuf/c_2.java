package androidx.datastore.preferences.protobuf;

/** Stand-in for a string helper of AndroidX DataStore, which is not served here. */
public final class c_2 {
    public static String m(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}
