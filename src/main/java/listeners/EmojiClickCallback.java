package listeners;

import com.prinelin.emoji.EmojiImageView;

import icons.IconDef;

/**
 * Told of a tap on an emoji image.
 */
public interface EmojiClickCallback {
    void onEmojiClick(EmojiImageView view, IconDef emoji, String text);
}
