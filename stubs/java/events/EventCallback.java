package events;

/**
 * Compile-only stand-in for play-services-measurement OnEventListener, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public interface EventCallback {

}
