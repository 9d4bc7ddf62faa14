package colors;

/** String helper of ViewListManager's pinyin keys. */
public final class ColorModeUtils {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
