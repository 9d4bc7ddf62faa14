package appcompatext;

/**
 * Compile-only stand-in for appcompat Toolbar's private menu state (menu view popup, menu host helper, menu builder callback), named by a library case of app.media.TypedHandler (Toolbar menu callback).
 * The app never runs it.
 */
public class ToolbarMenuState {
    public MenuView a = new MenuView();
    public Providers P = new Providers();
    public Callback a0;

    public static class MenuView {
        public Popup C;
    }

    public static class Popup {
        public boolean isShowing() {
            return false;
        }
    }

    public static class Providers {
        public java.util.concurrent.CopyOnWriteArrayList<Object> providers = new java.util.concurrent.CopyOnWriteArrayList<>();
    }

    public static class Callback {
        public void dispatchMenuChange(androidx.appcompat.view.menu.MenuBuilder menu) {
        }
    }
}
