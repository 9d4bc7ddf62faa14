package app.compat;

/**
 * Compile-only stand-in for androidx.core WindowInsetsCompat, named by a library case of app.dispatch.CallbackDispatcher.
 * The app never runs it.
 */
public class InsetsCompat {

}
