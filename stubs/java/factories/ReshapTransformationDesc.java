package factories;

/**
 * Compile-only stand-in for a Gson ConstructorConstructor lambda (collection), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class ReshapTransformationDesc implements com.google.gson.internal.ObjectConstructor {
    public ReshapTransformationDesc(int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
