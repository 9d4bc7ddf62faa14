package app.chat.popup;

/**
 * The emoji replacer EmojiManager keeps installed (emojiProvider); its spans are added by
 * EmojiManager.applyEmojiSpans.
 */
public final class SortComparator {
}
