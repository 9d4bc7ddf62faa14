/*
 * Carries transfer progress for one chat message to the main screen in two hops. Kind 1, built
 * with a TransferManager, stores the percentage on the message's transfer entry and posts a kind 0
 * copy to Activity_Main's UI thread. Kind 0 refreshes the message and, once the transfer is
 * complete, every message tied to the same thumbnail name.
 */
package app.chat;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.stream.Collectors;

import app.chat.model.ChatMessage;
import app.club.dialogs.TransferManager;
import app.transfer.EntryFilter;
import app.transfer.EntryMapper;
import app.transfer.ListSupplier;
import app.transfer.TransferEntry;

public final class MainUpdateRunnable
implements Runnable {
    public final int kind;
    public final Object source;
    public final double percent;
    public final ChatMessage item;

    public MainUpdateRunnable(Activity_Main activity_Main, double d, ChatMessage chatMessage) {
        this.kind = 0;
        this.source = activity_Main;
        this.percent = d;
        this.item = chatMessage;
    }

    public MainUpdateRunnable(TransferManager appLocks, ChatMessage chatMessage, double d) {
        this.kind = 1;
        this.source = appLocks;
        this.item = chatMessage;
        this.percent = d;
    }

    @Override
    public final void run() {
        int n = this.kind;
        double d = this.percent;
        ChatMessage chatMessage = this.item;
        Object object3 = this.source;
        switch (n) {
            default: {
                TransferManager appLocks = (TransferManager)object3;
                TransferEntry entry = (TransferEntry)appLocks.entries.get(TransferManager.keyOf(chatMessage));
                if (entry != null) {
                    entry.progress = d;
                }
                // Without a main activity, the progress is still recorded in the entry but nothing
                // is redrawn.
                Activity_Main main = (Activity_Main)appLocks.activity;
                if (main != null) {
                    main.runOnUiThread(new MainUpdateRunnable(main, d, chatMessage));
                }
                return;
            }
            case 0: {
                int i = 0;
                // Completion means a percentage of 100.0 or more; 99.9 refreshes only the message
                // itself.
                boolean bl = d >= 100.0;
                Activity_Main.refreshMessage(chatMessage, chatMessage.localId);
                if (bl) {
                    // once finished, refresh every message that shares this file
                    TransferManager appLocks = AppMain.instance.backupDb;
                    String name = chatMessage.thumbnailName;
                    // Entries matching the message's thumbnail name are mapped to the Long values
                    // that refreshMessage takes as its second argument, as localId is at the first
                    // call.
                    ArrayList list = (ArrayList)appLocks.entries.entrySet().stream()
                            .filter(new EntryFilter(name, 2)).map(new EntryMapper(1))
                            .collect(Collectors.toCollection(new ListSupplier()));
                    // With no matching entries, the message's own localId is used, so that message
                    // is refreshed a second time.
                    if (list.isEmpty()) {
                        list.add(Long.valueOf(chatMessage.localId));
                    }
                    int size = list.size();
                    while (i < size) {
                        Object object = list.get(i);
                        i++;
                        Activity_Main.refreshMessage(chatMessage, (Long)object);
                    }
                }
                return;
            }
        }
    }
}
