package util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Stack;

import app.chat.model.Offset;

import com.garmefen.garmefen.AppMain;

/**
 * Small static helpers: unit conversion and margins for views, and a few checks used by the
 * sync and download code.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Density-independent pixels to pixels, on the screen's density. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Scaled pixels to pixels, on the screen's font scale. */
    public static int spToPx(int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** Sets the left and top margins of a view. */
    public static void setMargins(View view, int left, int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    /** Sets the start margin of a view. */
    public static void setStartMargin(View view, int start) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(start);
        view.setLayoutParams(params);
    }

    /**
     * Scales width x height down to fit a square of side max, keeping the aspect ratio; a smaller
     * size stays as it is.
     */
    public static Offset fitSize(double width, double height, double max) {
        double scale = Math.min(1.0, max / Math.max(width, height));
        Offset size = new Offset();
        size.offsetX = width * scale;
        size.offsetY = height * scale;
        return size;
    }

    public static float[] copyOf(float[] values) {
        return Arrays.copyOf(values, values.length);
    }

    /** Compares two hex hashes, ignoring case; a missing hash matches nothing. */
    public static boolean isHashEqual(String expected, String actual) {
        return expected != null && actual != null && !expected.isEmpty() && expected.equalsIgnoreCase(actual);
    }

    /** Reads a flag sent as a boolean, a number (non-zero is true) or a string ("1", "true"). */
    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return value.equals("1") || ((String) value).equalsIgnoreCase("true");
        }
        return defaultValue;
    }

    /**
     * Whether the dotted version is older than the required one, e.g. "12.3.3" against "12.4".
     * An empty required version never makes a client outdated.
     */
    public static boolean isOutdated(String version, String required) {
        if (required == null || required.trim().isEmpty()) {
            return false;
        }
        String[] have = version.trim().split("\\.");
        String[] need = required.trim().split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? parsePart(have[i]) : 0;
            int b = i < need.length ? parsePart(need[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the newest live activity of the app (AppMain.activityStack) is the named class. */
    public static boolean isShowing(Context context, String className) {
        Stack stack = AppMain.activityStack;
        return context != null && stack != null && !stack.isEmpty()
                && className.equals(stack.peek().getClass().getName());
    }
}
