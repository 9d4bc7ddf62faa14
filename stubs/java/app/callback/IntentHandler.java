package app.callback;

/**
 * Compile-only stand-in for firebase-messaging FcmBroadcastProcessor / WithinAppServiceConnection (handle an intent), named by a library case of app.startup.DeferredAction and app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class IntentHandler {
    public static void handle(android.content.Intent intent) {
    }
}
