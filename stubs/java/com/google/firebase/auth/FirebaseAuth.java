package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.recaptcha.RecaptchaAction;

/**
 * Compile-only stand-in for Firebase Auth (not a dependency of the app): only the recaptcha helper
 * field that the library part of app.media2.AppUtils reads. The app never runs it.
 */
public class FirebaseAuth {
    public RecaptchaHelper j;

    /** Firebase Auth's recaptcha token helper. */
    public static class RecaptchaHelper {
        public final Object lock = new Object();
        public Object config;

        public Task<Object> fetchToken(String email, boolean forceRefresh, RecaptchaAction action) {
            throw new UnsupportedOperationException("stand-in");
        }
    }
}
