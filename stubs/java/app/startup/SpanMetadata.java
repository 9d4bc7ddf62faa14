package app.startup;

/**
 * Compile-only stand-in for emoji2 EmojiMetadata / processor state, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class SpanMetadata {
    public int flags;
}
