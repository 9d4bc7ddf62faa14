package errors;

/**
 * Compile-only stand-in for a Gson ConstructorConstructor lambda (failure message), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class ErrorConstructor implements com.google.gson.internal.ObjectConstructor {
    public ErrorConstructor(String message, int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
