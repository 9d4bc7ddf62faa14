package json;

/**
 * Compile-only stand-in for firebase-encoders-json JsonValueObjectEncoderContext, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class JsonWriter {
    public java.io.Writer out;

    public JsonWriter(java.io.Writer writer, java.util.Map indent, java.util.Map separator, Object newline, boolean escape) {
        this.out = writer;
    }

    public void writePayload(Object payload) throws java.io.IOException {
    }

    public void finish() throws java.io.IOException {
    }
}
