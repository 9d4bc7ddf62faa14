package report;

/**
 * Compile-only stand-in for androidx.activity FullyDrawnReporter (lock, reportedFullyDrawn), named
 * by app.compat.PostDrawExecutor. The app never runs it.
 */
public class FrameGate {
    public final Object lock = new Object();
    public boolean ready;
}
