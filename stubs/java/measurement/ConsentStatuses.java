package measurement;

/**
 * Compile-only stand-in for play-services-measurement consent status parser, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ConsentStatuses {
    public static Object fromChar(char c) {
        return ConsentState.UNINITIALIZED;
    }
}
