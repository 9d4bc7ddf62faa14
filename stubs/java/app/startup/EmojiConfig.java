package app.startup;

/**
 * Compile-only stand-in for emoji2 EmojiCompat.Config (its metadata loader), named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class EmojiConfig {
    public Initializer loader;
}
