/*
 * One Handler class serves two unrelated jobs, picked by the constructor. Mode 0 swaps the
 * microphone image in Activity_Chat. Mode 1 drains a pending queue held by the broadcaster object
 * and delivers each record's intent to that record's receivers. The target field holds whichever
 * object matches the mode and is cast back in handleMessage.
 */
package app.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garmefen.garmefen.Activity_Chat;

import java.util.ArrayList;

public final class ChatMessageHandler
extends Handler {
    public final int mode;
    public final Object target;

    /**
     * Mode 0 uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it.
     */
    public ChatMessageHandler(Activity_Chat activity_Chat) {
        super();
        this.mode = 0;
        this.target = activity_Chat;
    }

    public ChatMessageHandler(o1.b_2 broadcaster, Looper looper) {
        super(looper);
        this.mode = 1;
        this.target = broadcaster;
    }

    @Override
    public final void handleMessage(Message message) {
        int n = this.mode;
        if (n != 0) {
            if (message.what == 1) {
                o1.b_2 broadcaster = (o1.b_2)this.target;
                // deliver pending broadcasts until the queue is empty
                while (true) {
                    h4.n_2[] records;
                    // The pending list is copied and cleared inside the synchronized block, so
                    // receivers are called outside the lock and anything added later is taken by
                    // the next loop pass.
                    synchronized (broadcaster.b) {
                        n = broadcaster.d.size();
                        if (n <= 0) return;
                        records = new h4.n_2[n];
                        broadcaster.d.toArray(records);
                        broadcaster.d.clear();
                    }
                    for (int n2 = 0; n2 < n; ++n2) {
                        h4.n_2 record = records[n2];
                        int n3 = ((ArrayList)record.c).size();
                        for (int i = 0; i < n3; ++i) {
                            o1.a_2 receiver = (o1.a_2)((ArrayList)record.c).get(i);
                            if (receiver.d) continue;
                            receiver.b.onReceive(broadcaster.a, (Intent)record.b);
                        }
                    }
                }
            }
            // Only other message codes in mode 1 reach this, because code 1 leaves through the
            // return once the queue is empty.
            super.handleMessage(message);
            return;
        }
        n = message.what;
        Activity_Chat chat = (Activity_Chat)this.target;
        Drawable[] arrdrawable = chat.recordAnimDrawables;
        int n4 = n;
        // message.what is the frame index, clamped to the last drawable: with 5 drawables, a what
        // of 9 shows index 4.
        if (n > arrdrawable.length - 1) {
            n4 = arrdrawable.length - 1;
        }
        chat.micImage.setImageDrawable(arrdrawable[n4]);
        chat.micImage.invalidate();
    }
}
