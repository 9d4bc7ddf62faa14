package app.options;

/**
 * Compile-only stand-in for Glide Options, named by a library case of app.dialog.LoginDialogHandler.
 * The app never runs it.
 */
public class DecodeOptions {
}
