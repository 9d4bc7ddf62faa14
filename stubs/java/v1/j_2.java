package v1;

/**
 * Compile-only stand-in for androidx.recyclerview FastScroller (show/hide animator and its state), named by a library case of app.chat.DispatchRunnable.
 * The app never runs it.
 */
public class j_2 {
    public android.animation.ValueAnimator z;
    public int A;
}
