/*
 * Static helpers for windows and views convert dp to pixels, resolve color state lists and
 * drawables from typed arrays, measure the real screen and the status and navigation bars, and
 * format times. getContentHeight joins the measurements: real screen height minus the status bar,
 * and minus the navigation bar when hasNavigationBar reports one that is showing. The instance
 * side gives drag callbacks with default no-op or zero bodies, plus abstract methods a subclass
 * must supply.
 */
package app.club.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class WindowUtils {
    /**
     * Static and public, so any class shares this one reference; nothing in this class assigns or
     * reads it.
     */
    public static SharedPreferences preferences;

    //Convert Dp to Pixel
    public static int dpToPx(Context c, float dp) {
        // Rounds half up for positive values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        float density = c.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * When the index holds a resource id, ContextCompat resolves it. If the index has no value,
     * the id is 0, or that lookup returns null, the array's own getColorStateList is used.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (!typedArray.hasValue(index)) {
            return typedArray.getColorStateList(index);
        }

        final int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId != 0) {
            ColorStateList value = ContextCompat.getColorStateList(context, resourceId);
            if (value != null) {
                return value;
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Reads through the TypedArray audioList wraps.
     */
    public static ColorStateList getColorStateListFromAttr(Context context, TintTypedArray audioList, int index) {
        // Same resolution order as getColorStateList. The wrapped TypedArray is only used to test
        // the value and read the id, and both fallbacks read through the TintTypedArray itself.
        TypedArray typedArray = audioList.getWrappedTypeArray();

        if (!typedArray.hasValue(index)) {
            return audioList.getColorStateList(index);
        }

        final int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId != 0) {
            ColorStateList value = ContextCompat.getColorStateList(context, resourceId);
            if (value != null) {
                return value;
            }
        }

        return audioList.getColorStateList(index);
    }

    /**
     * Same order for drawables: a resource id goes through AppCompatResources, and anything else
     * falls back to the array's getDrawable.
     */
    public static Drawable getDrawableFromAttr(Context context, TypedArray typedArray, int index) {
        if (!typedArray.hasValue(index)) {
            return typedArray.getDrawable(index);
        }

        final int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId != 0) {
            Drawable value = AppCompatResources.getDrawable(context, resourceId);
            if (value != null) {
                return value;
            }
        }

        return typedArray.getDrawable(index);
    }

    public static int getScreenHeight(Context context) {
        // getRealSize gives the full display for the current rotation, system bars included, so
        // getContentHeight has to subtract those bars itself.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        return screenSize.y;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        return screenSize.x;
    }

    /**
     * Example: a 2400 px real height with an 80 px status bar and a visible 130 px navigation bar
     * gives 2190.
     */
    public static int getContentHeight(Context context) {
        int contentHeight = getScreenHeight(context);
        int statusBarHeight = 0;
        if (hasNavigationBar(context)) {
            statusBarHeight = getStatusBarHeight(context) + getNavigationHeight(context);
        } else statusBarHeight = getStatusBarHeight(context);
        contentHeight -= statusBarHeight;
        return contentHeight;
    }

    /**
     * 有无导航栏
     *
     * @return whether a visible navigation bar is shown
     */
    public static boolean hasNavigationBar(Context context) {
        // Only an Activity has a decor view to inspect, so any other context reports no navigation
        // bar.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        boolean hasNavigation;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        hasNavigation = false;
        // Looks for a visible decor child whose resource entry name is "navigationBarBackground".
        // An id that cannot be resolved to a name counts as no match.
        for (int i = 0; i < decorView.getChildCount(); i++) {
            final View child = decorView.getChildAt(i);
            final int id = child.getId();
            if (id != View.NO_ID) {
                String resourceName;
                try {
                    resourceName = activity.getResources().getResourceEntryName(id);
                } catch (Exception e) {
                    resourceName = "";
                }
                if ("navigationBarBackground".equals(resourceName) && child.getVisibility() == View.VISIBLE) {
                    hasNavigation = true;
                    break;
                }
            }
        }
        String brand;
        String manufacturer;
        try {
            brand = !android.text.TextUtils.isEmpty(android.os.Build.BRAND) ? android.os.Build.BRAND.toLowerCase() : "unknown";
        } catch (Throwable ex) {
            brand = "unknown";
        }

        try {
            manufacturer = !android.text.TextUtils.isEmpty(Build.MANUFACTURER) ? android.os.Build.MANUFACTURER.toLowerCase() : "unknown";
        } catch (Throwable ex) {
            manufacturer = "unknown";
        }

        // On Samsung devices before Android Q, a readable global setting decides the answer, and 0
        // means the bar is shown. If reading the setting throws, for example when it is missing,
        // the flag check below is used.
        if (hasNavigation && (brand.contains("samsung") || manufacturer.contains("samsung")) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                return Settings.Global.getInt(activity.getContentResolver(), "navigationbar_hide_bar_enabled") == 0;
            } catch (Exception ignored) {

            }
        }
        if (hasNavigation) {
            // A bar view exists but counts as absent while SYSTEM_UI_FLAG_HIDE_NAVIGATION is set
            // on the decor view.
            return (decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        }
        return hasNavigation;
    }

    /**
     * Get navigation height
     *
     * @return Navigation bar height in px
     */
    private static int getNavigationHeight(Context context) {
        // Reads the system dimen for the current orientation, and only when hasNavigationBar is
        // true; otherwise the result stays 0.
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int navigationBarHeight = 0;
        if (hasNavigationBar(context)) {
            String resourceName = isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape";
            try {
                int resourceId = Resources.getSystem().getIdentifier(resourceName, "dimen", "android");
                if (resourceId > 0) {
                    final int appHeight = context.getResources().getDimensionPixelSize(resourceId);
                    final int systemHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
                    // If the app value is larger, it is rescaled by system density over app
                    // density and rounded half away from zero. For example, 63 px with 2.625/3.0
                    // gives 55.125, which rounds to 55.
                    if (systemHeight >= appHeight) {
                        navigationBarHeight = systemHeight;
                    } else {
                        final float appDensity = context.getResources().getDisplayMetrics().density;
                        float navigationBarHeightF = appHeight * Resources.getSystem().getDisplayMetrics().density / appDensity;
                        navigationBarHeight = (int) (navigationBarHeightF >= 0.0f ? navigationBarHeightF + 0.5f : navigationBarHeightF - 0.5f);
                    }
                }
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return navigationBarHeight;
    }

    /**
     * Get status bar height
     *
     * @return Status bar height in px
     */
    public static int getStatusBarHeight(Context context) {
        // Uses the same comparison as getNavigationHeight: the system pixel size wins when it is
        // at least the app's, and otherwise the app value is rescaled by system density over app
        // density.
        Resources appResources = Resources.getSystem();
        int statusBarHeight = 0;
        int resourceId = appResources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                final int appResourceId = context.getResources().getDimensionPixelSize(resourceId);
                final int systemResourceId = appResources.getDimensionPixelSize(resourceId);
                if (systemResourceId >= appResourceId) {
                    statusBarHeight = systemResourceId;
                } else {

                    final float appDensity = context.getResources().getDisplayMetrics().density;
                    final float systemDensity = Resources.getSystem().getDisplayMetrics().density;
                    float statusBarHeightF = appResourceId * systemDensity / appDensity;

                    final boolean isPlusNumber = statusBarHeightF >= 0.0f;
                    statusBarHeightF += isPlusNumber ? 0.5f : -0.5f;

                    statusBarHeight = (int) statusBarHeightF;
                }
            } catch (Exception ignored) {
                // If reading through the app resources throws, the system resources are read again
                // directly.
                Resources systemResources = Resources.getSystem();
                resourceId = systemResources.getIdentifier("status_bar_height", "dimen", "android");
                statusBarHeight = systemResources.getDimensionPixelSize(resourceId);
            }
        }

        // A missing identifier or a zero result falls back to 26 dp, converted through dpToPx.
        if (statusBarHeight == 0) {
            statusBarHeight = WindowUtils.dpToPx(context, 26);
        }

        return statusBarHeight;
    }

    //格式化时间
    public static String formatTime(long ts, boolean onlyTime) {
        // ts is in seconds, so it is multiplied by 1000 to get the milliseconds Date expects. The
        // pattern is "HH:mm" when onlyTime is set or the time is on today's calendar day in the
        // default time zone, and "MM-dd HH:mm" otherwise.
        final Date date = new Date(ts * 1000);
        final SimpleDateFormat sdf = new SimpleDateFormat();
        final Calendar currentCalendar = Calendar.getInstance();
        final Calendar thatCalendar = Calendar.getInstance();
        thatCalendar.setTime(date);

        if (onlyTime) {
            sdf.applyPattern("HH:mm");
        }
        else {
            if (currentCalendar.get(Calendar.YEAR) == thatCalendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.DAY_OF_YEAR) == thatCalendar.get(Calendar.DAY_OF_YEAR)) {
                sdf.applyPattern("HH:mm");
            }
            else {
                sdf.applyPattern("MM-dd HH:mm");
            }
        }
        return sdf.format(date);
    }

    public static boolean isLargeFont(Context context) {
        // Counts a font scale of 1.3 or more in the configuration as large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * The non-abstract callbacks here return 0 or do nothing, so a subclass overrides only the
     * ones it needs; the abstract methods below must all be implemented.
     */
    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public int getViewVerticalDragRange() {
        return 0;
    }

    public void onEdgeTouched(int edgeFlags, int pointerId) {
    }

    public void onDragReset() {
    }

    public void onViewCaptured(View view, int pointerId) {
    }

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract void onViewReleased(View view, float xVel, float yVel);

    public abstract boolean tryCaptureView(View child, int pointerId);

    public abstract void onDragStateChanged(int state);

    public abstract int clampHorizontal(View child, int left);

    public abstract int clampVertical(View child, int top);
}
