package protocol;

/**
 * Compile-only stand-in for datatransport LogResponse.fromJson, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class ResponseParser {
    public long value;

    public static ResponseParser parse(java.io.Reader reader) throws java.io.IOException {
        return new ResponseParser();
    }
}
