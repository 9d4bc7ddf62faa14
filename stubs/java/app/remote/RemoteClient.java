package app.remote;

/**
 * Compile-only stand-in for a play-services API client, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class RemoteClient extends com.google.android.gms.common.internal.f_2 {

}
