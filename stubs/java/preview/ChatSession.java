package preview;

/**
 * Compile-only stand-in for a library session holder with a pending flush, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ChatSession {
    public Pending pending;

    public static class Pending {
        public void flush() {
        }
    }
}
