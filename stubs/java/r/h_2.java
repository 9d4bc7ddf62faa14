package r;

/**
 * Compile-only stand-in for androidx concurrent AbstractResolvableFuture (set, setException), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class h_2 {
    public boolean j(Object value) {
        return false;
    }

    public boolean k(Throwable error) {
        return false;
    }
}
