package app.startup;

/**
 * Compile-only stand-in for an emoji2 marker interface that app.startup.TextPaintHolder (a copy of
 * EmojiCompat's thread-local TextPaint holder) implements. The app never runs it.
 */
public interface SortComparator {
}
