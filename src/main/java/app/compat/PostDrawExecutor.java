/*
 * Runs a handed-over task during the next draw pass of the host window's decor view, so work is
 * triggered by redraws rather than run directly. execute stores the task and forces a redraw, or,
 * before the draw listener is registered, posts a RunnableTask to the next animation frame; onDraw
 * then runs the stored task. Once the host's frame gate reports ready, or ten seconds after
 * construction pass with nothing pending, the listener is detached by posting this object, whose
 * run removes it.
 */
package app.compat;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

import fragment.HostActivity;
import report.FrameGate;

public final class PostDrawExecutor implements Executor, ViewTreeObserver.OnDrawListener, Runnable {
    public Runnable pending;
    public final HostActivity host;
    public boolean registered;
    public final long deadlineMillis;

    public PostDrawExecutor(HostActivity host) {
        this.host = host;
        this.deadlineMillis = SystemClock.uptimeMillis() + 10000L;
        this.registered = false;
    }

    public final void register(View decor) {
        if (!registered) {
            registered = true;
            decor.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable command) {
        // A task stored earlier but not yet run is overwritten, so only the latest command reaches
        // onDraw.
        pending = command;
        View decor = host.getWindow().getDecorView();
        if (registered) {
            // invalidate may only be called on the UI thread; other threads request the redraw
            // with postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decor.invalidate();
            } else {
                decor.postInvalidate();
            }
        } else {
            decor.postOnAnimation(new RunnableTask(this, 1));
        }
    }

    @Override
    public final void onDraw() {
        Runnable task = pending;
        if (task != null) {
            task.run();
            pending = null;
            FrameGate fg = host.frameGate;
            boolean ready;
            synchronized (fg.lock) {
                ready = fg.ready;
            }
            if (ready) {
                registered = false;
                // Removal is posted instead of done here because a ViewTreeObserver rejects
                // removing a draw listener while it is dispatching onDraw.
                host.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > deadlineMillis) {
            registered = false;
            host.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        host.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
