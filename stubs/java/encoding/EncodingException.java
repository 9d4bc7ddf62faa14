package encoding;

/**
 * Compile-only stand-in for firebase-encoders EncodingException, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class EncodingException extends RuntimeException {

}
