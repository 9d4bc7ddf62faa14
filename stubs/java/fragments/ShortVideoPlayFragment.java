package fragments;

/**
 * Compile-only stand-in for a Gson ConstructorConstructor lambda (collection), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class ShortVideoPlayFragment implements com.google.gson.internal.ObjectConstructor {
    public ShortVideoPlayFragment(int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
