package keyboard;

/**
 * Told the height of the soft keyboard when it appears, changes or hides (0).
 */
public interface HeightListener {
    void onHeightChanged(int height);
}
