package common;

/** The state CharPairs holds; no member of it is called. */
public final class SharedState {
}
