package values;

/**
 * Compile-only stand-in for a library value descriptor, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ValueSpec {

}
