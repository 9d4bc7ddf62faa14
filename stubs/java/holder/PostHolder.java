package holder;

/**
 * Compile-only stand-in for unidentified library internals (a holder whose writer takes an id
 * and a message), named by the library case (default kind) of app.chat.net.HttpExecTask.
 * The app never runs it.
 */
public class PostHolder {
    public Writer writer;

    public static class Writer {
        public void write(int id, Object message) {
        }
    }
}
