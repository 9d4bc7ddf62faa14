package app.platform;

import compat.SdkVersion;

public final class ApiLevel {

    public static final ApiLevel INSTANCE = new ApiLevel();

    /**
     * This class keeps no cached value; each call asks SdkVersion again.
     */
    public int level() {
        return SdkVersion.current();
    }
}
