package functions;

/**
 * Compile-only stand-in for a kotlin Function1 (credentials result), named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public interface ResultConsumer {
    Object invoke(Object value);
}
