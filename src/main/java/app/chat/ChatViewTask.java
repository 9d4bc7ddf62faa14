package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

import app.transport.events.EventDispatcher;
import m0.e0_2;
import m0.o0_2;
import widget.ViewController;

import java.util.WeakHashMap;

public final class ChatViewTask implements Runnable {
    public final int mode;
    public final Activity_Chat chat;

    public ChatViewTask(Activity_Chat chat, int mode) {
        this.mode = mode;
        this.chat = chat;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Activity_Chat chat = this.chat;
        switch (i) {
            case 0:
                ViewController controller = chat.viewController;
                View view = controller.rootView;
                EventDispatcher eventDispatcher = new EventDispatcher(controller, 3);
                WeakHashMap weakHashMap = o0_2.a;
                e0_2.u(view, eventDispatcher);
                return;
            case 1:
                chat.refreshLayout.setRefreshing(false);
                return;
            case 2:
                chat.messageList.m0(0);
                return;
            default:
                chat.titleView.setVisibility(0);
                chat.subtitleView.setVisibility(0);
                chat.actionView.setVisibility(0);
                return;
        }
    }
}
