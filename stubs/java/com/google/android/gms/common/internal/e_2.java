package com.google.android.gms.common.internal;

/**
 * Compile-only stand-in for a play-services-basement internal callback (not in the served jar), named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public interface e_2 {

}
