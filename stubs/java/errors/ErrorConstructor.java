package errors;

/**
 * Compile-only stand-in for a Gson ConstructorConstructor lambda (failure message), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class ErrorConstructor implements club.ClubCallback {
    public ErrorConstructor(String message, int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
