package progress;

/**
 * Compile-only stand-in for a library progress listener, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public interface ProgressListener {

}
