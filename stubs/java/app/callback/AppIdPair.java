package app.callback;

/**
 * Compile-only stand-in for a firebase-messaging pair of strings (the two parts of a queued topic
 * operation), named by app.callback.AppIdCache. The app never runs it.
 */
public class AppIdPair {
    public final String first;
    public final String second;

    public AppIdPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
