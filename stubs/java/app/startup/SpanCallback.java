package app.startup;

/**
 * Compile-only stand-in for emoji2 EmojiProcessor.EmojiProcessCallback, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public interface SpanCallback {
    boolean acceptSpan(CharSequence source, int start, int end, SpanMetadata parser);
}
