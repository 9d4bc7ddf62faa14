package popup;

/**
 * Marks the screen that is told of the back key pressed in an EmojiEditText (the chat screen).
 */
public interface KeyboardBackKeyListener {
}
