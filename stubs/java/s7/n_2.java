package s7;

/**
 * Compile-only stand-in for a Firebase task source (unidentified), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class n_2 {
    public Object f() throws Exception {
        return null;
    }
}
