package app.host;

/**
 * Compile-only stand-in for PictureSelector's video player listener holder (its
 * onPlayerComplete callback), named by app.core.VideoCompletionListener, a copy of the picker's
 * MediaPlayer completion listener. The app never runs it.
 */
public class FragmentHost {
    public Listener listener;

    public interface Listener {
        void onPlaybackCompleted();
    }
}
