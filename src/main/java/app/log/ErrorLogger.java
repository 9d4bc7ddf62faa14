package app.log;

import android.util.Log;

/**
 * Error logging of the sync and store code: the message is the given prefix followed by the
 * exception's, logged under tag.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(Exception e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e.getMessage()).toString(), e);
    }

    /** prefix followed by the HTTP status, e.g. "Server returned non-OK status: 500". */
    public static String describeStatus(int status, String prefix) {
        return prefix + status;
    }
}
