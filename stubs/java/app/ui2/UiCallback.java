package app.ui2;

/**
 * Compile-only stand-in for a Firebase components registrar callback (self reference), named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public interface UiCallback {
    Object getSelf();
}
