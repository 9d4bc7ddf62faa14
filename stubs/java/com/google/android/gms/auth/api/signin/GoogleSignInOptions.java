package com.google.android.gms.auth.api.signin;

/**
 * Compile-only stand-in for play-services-auth GoogleSignInOptions (not served), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class GoogleSignInOptions {
    public static GoogleSignInOptions f(String json) throws org.json.JSONException {
        return null;
    }
}
