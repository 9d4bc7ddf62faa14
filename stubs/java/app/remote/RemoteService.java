package app.remote;

/**
 * Compile-only stand-in for a play-services remote service proxy, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class RemoteService extends com.google.android.gms.internal.base.zaa {

}
