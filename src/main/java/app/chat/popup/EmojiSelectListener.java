package app.chat.popup;

import com.prinelin.emoji.EmojiImageView;

import icons.IconDef;

/**
 * Told by the emoji keyboard which image emoji was picked; text is the image file path.
 */
public interface EmojiSelectListener {
    void onEmojiSelected(EmojiImageView view, IconDef emoji, String text);
}
