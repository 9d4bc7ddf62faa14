package popup;

/**
 * Marks the screen that receives images the keyboard commits into an EmojiEditText (the chat screen).
 */
public interface ImageInsertionListener {
}
