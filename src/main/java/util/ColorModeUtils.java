package util;

/**
 * Small int mappings the app's switches use.
 */
public final class ColorModeUtils {

    /**
     * The SSL probe's result code as the ordinal of its outcome: 1 (SSL_ON) is 0, 2 (SSL_OFF) is 1,
     * 3 (UNREACHABLE) is 2; any other code is -1.
     */
    public static int ordinal(int probeResult) {
        return probeResult >= 1 && probeResult <= 3 ? probeResult - 1 : -1;
    }
}
