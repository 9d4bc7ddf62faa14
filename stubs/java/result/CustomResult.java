package result;

/**
 * Compile-only stand-in for a library result type (return type of a library method of
 * app.media2.AppUtils). The app never runs it.
 */
public class CustomResult {
}
