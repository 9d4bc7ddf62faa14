package paths;

/** String helpers of ViewListManager. */
public final class PathUtils {
    public static String concat(String a, String b) {
        return a + b;
    }

    /** The message followed by the RecyclerView's description (mode 2 errors). */
    public static String buildMessage(v1.widget.RecyclerView view, StringBuilder message) {
        return message.append(' ').append(view).toString();
    }
}
