package session;

/**
 * Compile-only stand-in for a library session type (parameter of abstract library methods of
 * app.media2.AppUtils). The app never runs it.
 */
public class ChatSession {
}
