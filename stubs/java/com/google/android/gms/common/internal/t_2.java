package com.google.android.gms.common.internal;

/**
 * Compile-only stand-in for a play-services-basement parcelable request (not in the served jar), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class t_2 {

}
