package popup;

/**
 * Told the keyboard height whenever the window insets of a DropdownPopup's anchor view change.
 */
public interface ServerActionListener {
    void onServerAction(int keyboardHeight);
}
