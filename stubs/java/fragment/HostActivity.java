package fragment;

/**
 * Compile-only stand-in for androidx.activity ComponentActivity (its fullyDrawnReporter), named by
 * app.compat.PostDrawExecutor, a copy of ComponentActivity's ReportFullyDrawnExecutor. The app
 * never runs it.
 */
public class HostActivity extends android.app.Activity {
    public report.FrameGate frameGate;
}
