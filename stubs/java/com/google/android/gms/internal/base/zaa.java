package com.google.android.gms.internal.base;

/**
 * Compile-only stand-in for play-services-base's binder proxy (not served), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class zaa {
    public android.os.Parcel zaa() {
        return android.os.Parcel.obtain();
    }

    public void zad(int code, android.os.Parcel parcel) {
    }
}
