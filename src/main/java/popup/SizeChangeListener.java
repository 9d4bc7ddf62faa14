package popup;

/**
 * Marks the screen that is told of size changes of an EmojiEditText (the chat screen).
 */
public interface SizeChangeListener {
}
