package json;

/**
 * Compile-only stand-in for firebase-encoders-json configuration, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class JsonSettings {
    public java.util.Map indent;
    public java.util.Map separator;
    public Object newline;
    public boolean escape;
}
