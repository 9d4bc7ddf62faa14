package fragment;

/**
 * Compile-only stand-in for androidx.fragment's end-transition runnable state, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ViewTransitionHolder {
    public android.view.ViewGroup container;
    public android.view.View view;
    public Signal signal = new Signal();

    public static class Signal {
        public void finish() {
        }
    }
}
