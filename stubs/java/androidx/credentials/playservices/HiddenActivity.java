package androidx.credentials.playservices;

/**
 * Compile-only stand-in for androidx.credentials play-services HiddenActivity (not served), named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class HiddenActivity {
    public static int c;
}
