package listeners;

import session.ChatSession;

/**
 * Compile-only stand-in for a library session listener, one of the library roles of
 * app.measurement.AppHelper. The app never runs it.
 */
public interface SessionListener {
    void onUpdate(ChatSession session);
}
