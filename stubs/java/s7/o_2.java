package s7;

/**
 * Compile-only stand-in for Firebase components Deferred handler, named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public interface o_2 {
    void handle(k7.a_2 provider);
}
