package app.media;

/**
 * Compile-only stand-in for PictureSelector SelectorConfig, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class SelectionConfig {

}
