package text;

/**
 * Compile-only stand-in for a library string formatter, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class PathUtils {
    public static String formatWithValue(String text, long value) {
        return text + value;
    }
}
