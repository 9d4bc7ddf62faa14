package appcompatext;

/**
 * Compile-only stand-in for appcompat ToolbarActionBar's menu callback holder, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class WindowFeatureDispatcher {
    public android.view.Window.Callback windowCallback;
    public Decor decor = new Decor();

    public static class Decor {
        public DecorView view = new DecorView();
    }

    public static class DecorView {
        public boolean isMenuShowing() {
            return false;
        }
    }
}
