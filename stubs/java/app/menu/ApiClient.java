package app.menu;

/**
 * Compile-only stand-in for appcompat MenuBuilder, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class ApiClient extends androidx.appcompat.view.menu.MenuBuilder {
    public ApiClient(android.content.Context context) {
        super(context);
    }
}
