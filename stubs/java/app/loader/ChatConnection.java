package app.loader;

/**
 * Compile-only stand-in for a Gson constructor lambda / androidx.core InputContentInfoCompat impl, named by a library case of app.loader.ObjectHolder and app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class ChatConnection implements com.google.gson.internal.ObjectConstructor {
    public Object inputContent;

    public ChatConnection(java.lang.reflect.Constructor<?> constructor, int kind) {
    }

    public ChatConnection(String message, int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
