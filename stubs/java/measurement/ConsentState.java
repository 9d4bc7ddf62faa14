package measurement;

/**
 * Compile-only stand-in for play-services-measurement consent state, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public enum ConsentState {
    UNINITIALIZED, DENIED, GRANTED;
}
