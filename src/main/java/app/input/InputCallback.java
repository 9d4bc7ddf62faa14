package app.input;

/**
 * Receives the text of an input dialog (AppHelper.showRenameDialog / showMultiLineDialog) and
 * whether the user confirmed it.
 */
public interface InputCallback {
    void onInput(String text, boolean confirmed);
}
