package com.google.android.recaptcha;

/**
 * Compile-only stand-in for the reCAPTCHA SDK's RecaptchaAction (the SDK is not used by the app),
 * named by the library part of app.media2.AppUtils. The app never runs it.
 */
public class RecaptchaAction {
}
