package com.google.android.gms.internal.firebase_auth_api;

/**
 * Compile-only stand-in for Firebase Auth's internal recaptcha config (provider enforcement
 * test), named by the library part of app.media2.AppUtils. The app never runs it.
 */
public class zzagt {
    public boolean zzc(String provider) {
        throw new UnsupportedOperationException("stand-in");
    }
}
