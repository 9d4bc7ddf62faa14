package app.menu;

/**
 * Compile-only stand-in for appcompat SubMenuBuilder (parent menu, item), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class ChatConnection extends ApiClient {
    public ApiClient parentMenu;

    public ChatConnection(android.content.Context context) {
        super(context);
    }
    public MenuItemState menuItem = new MenuItemState();

    public static class MenuItemState {
        public int itemId;
    }
}
