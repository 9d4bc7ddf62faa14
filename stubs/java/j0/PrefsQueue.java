package j0;

/**
 * Compile-only stand-in for firebase-messaging SharedPreferencesQueue (its deque, preferences,
 * key and separator), named by a library case of app.callback.BackgroundJob and by
 * app.callback.AppIdLoader/AppIdCache. The app never runs it.
 */
public class PrefsQueue {
    public Object entries;
    public Object prefs;
    public Object key;
    public Object separator;

    public static PrefsQueue create(android.content.SharedPreferences prefs, java.util.concurrent.Executor executor) {
        return new PrefsQueue();
    }
}
