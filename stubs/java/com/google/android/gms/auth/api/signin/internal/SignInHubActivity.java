package com.google.android.gms.auth.api.signin.internal;

/**
 * Compile-only stand-in for play-services-auth SignInHubActivity (result code J, result data K), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class SignInHubActivity extends android.app.Activity {
    public int J;
    public android.content.Intent K;
}
