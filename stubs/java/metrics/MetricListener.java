package metrics;

/**
 * Compile-only stand-in for a library encode-metrics listener, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public interface MetricListener {
    void onMetricReported(long encodedBytes, double timeMs);
}
