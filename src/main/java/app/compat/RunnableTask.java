/*
 * Runs one small job, chosen by kind, on the target it was given, so callers can post varied work
 * as a single Runnable. Each case casts target to the type its kind expects, so a target of the
 * wrong type throws ClassCastException when the job runs. Kinds with no case fall to the default
 * and do nothing.
 */
package app.compat;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.CountDownLatch;

import app.activate.tasks.ToastRunnable;
import app.adapter.ContactFragment;
import app.chat.model.Channel;
import app.chat.net.LoginSyncThread;
import app.chat.net.ServerConnection;
import app.chat.net.SyncCursor;
import app.dialog.LoginDialogHandler;
import branding.BrandingUpdater;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.setting.Activity_Profile;
import net.valroza.TcpSocketThread;

/**
 * Small posted jobs, one per kind, on the target (and extra) they are given.
 */
public final class RunnableTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object extra;

    public RunnableTask(Object target, int kind) {
        this(target, kind, null);
    }

    public RunnableTask(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                // PostDrawExecutor: runs the command kept for the next frame once.
                PostDrawExecutor executor = (PostDrawExecutor) this.target;
                Runnable pending = executor.pending;
                // Pending is cleared before it runs. A command that queues another one during its
                // run then keeps that new one for the next frame instead of having it wiped.
                if (pending != null) {
                    executor.pending = null;
                    pending.run();
                }
                break;
            }
            case 5: {
                ContactFragment fragment = (ContactFragment) this.target;
                // Until the fragment has an adapter there is nothing to refresh, so the job does
                // nothing.
                if (fragment.contactAdapter != null) {
                    // The department rows are collected afresh from the tree.
                    fragment.reloadContacts();
                    fragment.contactAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 15: {
                // login/fast failed: the error is logged and the sync bar hidden.
                Log.e("net_sync", String.valueOf(this.target));
                Activity_Main main = AppMain.instance.mainActivity;
                // The main activity may not be open; in that case only the log line is written.
                if (main != null) {
                    main.setSyncVisible(false);
                }
                break;
            }
            case 16: {
                // (Re)connects the kernel session; the link reports to ServerConnection.onError.
                ServerConnection server = (ServerConnection) this.target;
                String host = AppMain.instance.serverConfig.kernelServer;
                // A null or empty kernel host falls back to the login server; the kernel port is
                // used either way.
                if (host == null || host.isEmpty()) {
                    host = AppMain.instance.serverConfig.loginServer;
                }
                // The flag and the link are set on the server before connect(), so the server
                // already refers to this link while the attempt runs. The thread starts only if
                // connect() returns true.
                server.connecting = true;
                TcpSocketThread link = new TcpSocketThread(host, AppMain.instance.serverConfig.kernelPort, server);
                server.connection = link;
                if (link.connect()) {
                    link.start();
                }
                break;
            }
            case 17:
                Log.e("net_client", String.valueOf(this.target));
                break;
            case 19: {
                // login/update could not be sent: end the update as a failed one.
                LoginSyncThread sync = (LoginSyncThread) this.target;
                // Either task may be absent, and each one is handled only if it is set.
                if (sync.attrTask != null) {
                    sync.attrTask.refreshRecent(false);
                }
                if (sync.userTask != null) {
                    sync.userTask.store.updating = false;
                }
                break;
            }
            case 20:
                ((Activity_Main) this.target).refreshUnreadCount();
                break;
            case 21:
                ((CountDownLatch) this.target).countDown();
                break;
            case 22: {
                // BrandingUpdater: one file done, fetch the next one.
                BrandingUpdater updater = (BrandingUpdater) this.target;
                // The index is advanced before the bounds check. For example, with 3 files and an
                // index of 1, this run makes it 2 and downloads files.get(2). The next run makes
                // it 3 and stops the chain.
                updater.currentIndex++;
                if (updater.currentIndex < BrandingUpdater.files.size()) {
                    updater.download(BrandingUpdater.files.get(updater.currentIndex));
                }
                break;
            }
            case 23: {
                SyncCursor cursor = (SyncCursor) this.target;
                // A local in-app broadcast, with flag_type 1 and flag_id set to the cursor's start
                // value.
                Intent intent = new Intent("com.garmefen.MESSAGE_SYNC_COMPLETED");
                intent.putExtra("flag_type", 1);
                intent.putExtra("flag_id", cursor.start);
                LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
                break;
            }
            case 24: {
                LoginDialogHandler handler = (LoginDialogHandler) this.target;
                new ToastRunnable((Activity_InputLogin) handler.target, 2).run();
                break;
            }
            case 26: {
                Channel channel = (Channel) this.target;
                // Writes the channel's current name into the name field stored for its channelId.
                AppMain.instance.userDb.updateField(channel.channelId, "name", channel.name);
                break;
            }
            case 28:
                Activity_Profile.finishNow((Activity_Profile) this.target);
                break;
            default:
                // 25: the chat store keeps nothing derived that needs rebuilding.
                break;
        }
    }
}
