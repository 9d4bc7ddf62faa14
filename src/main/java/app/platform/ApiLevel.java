package app.platform;

import android.os.Build;

public final class ApiLevel {

    public static final ApiLevel INSTANCE = new ApiLevel();

    /**
     * This class keeps no cached value; each call reads the SDK level again.
     */
    public int level() {
        return Build.VERSION.SDK_INT;
    }
}
