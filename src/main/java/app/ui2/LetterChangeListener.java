package app.ui2;

/**
 * Told the letter the finger is on in a LetterIndexView.
 */
public interface LetterChangeListener {
    void showLetterIndex(String letter);
}
