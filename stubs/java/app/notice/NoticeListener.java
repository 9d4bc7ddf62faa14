package app.notice;

/**
 * Compile-only stand-in for a library notice listener, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public interface NoticeListener {

}
