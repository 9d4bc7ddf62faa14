package listeners;

/**
 * Marks the receiver of long presses on an emoji image (the holder of the emoji keyboard).
 */
public interface EmojiLongClickCallback {
}
