/*
 * On the first resume it sees, posts UiTask action 0 to the main looper half a second later and
 * then unregisters, so emoji loading is triggered once and off the resume path.
 */
package app.startup;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompatInitializer;

/**
 * Lifecycle observer that schedules the delayed emoji initialization and then removes itself.
 */
public final class EmojiInitObserver implements androidx.lifecycle.DefaultLifecycleObserver {

    public final androidx.lifecycle.Lifecycle lifecycle;

    public EmojiInitObserver(final EmojiCompatInitializer initializer, @NonNull final androidx.lifecycle.Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onResume(@NonNull final  androidx.lifecycle.LifecycleOwner owner) {
        final Handler handlerAsync = Handler.createAsync(Looper.getMainLooper());
        handlerAsync.postDelayed(new UiTask(0), 500L);
        lifecycle.removeObserver(this);
    }
}
