/*
 * Runnable with two jobs chosen by kind; its loosely typed fields are cast to each job's own
 * types. Kind 0 probes a host with NetworkClient.tryScheme, over https first and then over http if
 * https returns 3, and posts the result code to a ResultCallback on the client's handler. Any
 * other kind enqueues an event on a ConnectManager's executor, then connects at once if the device
 * has a connected network or else enqueues a retry task. A full queue hands the request to
 * retryLater with the attempt count raised by one, and the close callback runs in every case.
 */
package app.chat.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import connect.ConnectManager;
import connect.ConnectRetryTask;
import app.transport.events.EventDispatcher;
import queue.ServiceConfig;
import queue.TaskQueue;
import request.RequestItem;
import runner.QueueFullException;
import runner.TaskExecutor;
import app.startup.AttrArray;

public final class ConnectTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final int port;
    public final Object runnable;

    public ConnectTask(Object owner, Object target, int port, Object runnable, int requestId) {
        this.kind = requestId;
        this.owner = owner;
        this.target = target;
        this.port = port;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NetworkClient networkClient = (NetworkClient) this.owner;
                String item = (String) this.target;
                ResultCallback headers = (ResultCallback) this.runnable;
                // 3 is reported when the host is null or blank, or when both schemes return 3.
                int connectionState = 3;
                if (item != null && !item.trim().isEmpty()) {
                    int port = this.port;
                    int io = NetworkClient.tryScheme("https", port, item);
                    // Example: https gives 1, so http is never tried and 1 is reported; https
                    // gives 3, so the http result is reported whatever it is.
                    connectionState = io != 3 ? io : NetworkClient.tryScheme("http", port, item);
                }
                Handler handler = networkClient.handler;
                AdapterNotifier adapterNotifier =
                        new AdapterNotifier(headers, connectionState, 2);
                // Posting delivers the callback on the handler's thread rather than on the thread
                // doing the probe.
                handler.post(adapterNotifier);
                return;
            default:
                ConnectManager connectManager = (ConnectManager) this.owner;
                RequestItem requestItem = (RequestItem) this.target;
                // In this branch port holds the attempt count.
                int attempts = this.port;
                Runnable closeFn = (Runnable) this.runnable;
                TaskExecutor executor = (TaskExecutor) connectManager.executor;
                try {
                    EventDispatcher task = new EventDispatcher(
                            (ServiceConfig) connectManager.config,
                            9);
                    ((TaskQueue) executor).enqueue(task);
                    ConnectivityManager connMgr =
                            (ConnectivityManager) ((Context) connectManager.context)
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when there is no default network, which is
                    // handled the same as being disconnected.
                    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        connectManager.connectNow(requestItem, attempts);
                    } else {
                        ConnectRetryTask retryTask = new ConnectRetryTask(
                                connectManager, requestItem, attempts);
                        ((TaskQueue) executor).enqueue(retryTask);
                    }
                } catch (QueueFullException e) {
                    ((AttrArray) connectManager.attrs).retryLater(requestItem, attempts + 1, false);
                } finally {
                    // Runs after an immediate connect, a queued retry or a full queue alike; other
                    // exceptions still propagate after it.
                    closeFn.run();
                }
                break;
        }
    }
}
