/*
 * Listens for network changes from ConnectivityManager. For kind 0 it drives the owning
 * ServerConnection: a new network starts a heart check when the connection is idle, and a lost
 * network tears down an authenticated session. On onUnavailable, kind 0 does nothing and other
 * kinds fall through to the platform default.
 */
package app.chat.net;

import android.net.ConnectivityManager;
import android.net.Network;

import app.measurement.e3_2;

import com.garmefen.garmefen.AppMain;

import com.bumptech.glide.util.Util;
import net.valroza.TcpSocketThread;

/**
 * For kind 0, the owner must be a ServerConnection, or the cast throws. Other kinds hand
 * availability changes to a posted task, with true for available and false for lost.
 */
public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object owner;

    public NetworkStateCallback(Object owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    private void noOp() {}

    @Override
    public void onAvailable(Network network) {
        switch (kind) {
            case 0: {
                ServerConnection conn =
                        (ServerConnection) owner;
                // A heart check starts only when the connection is neither authenticated nor
                // connecting and the main activity exists, so a network returning mid-attempt does
                // not start a second one.
                if (!conn.authenticated && !conn.connecting && AppMain.instance.mainActivity
                        != null) {
                    conn.heartCheck();
                }
                break;
            }
            default: {
                e3_2 task = new e3_2(this, true, 2);
                Util.postOnUiThread(task);
            }
        }
    }

    @Override
    public void onLost(Network network) {
        switch (kind) {
            case 0: {
                ServerConnection conn = (ServerConnection) owner;
                if (conn.authenticated) {
                    // Both flags are cleared before the socket closes and the timers are
                    // cancelled, which leaves the connection idle so a later onAvailable can start
                    // a heart check. An unauthenticated connection is left untouched.
                    conn.authenticated = false;
                    conn.connecting = false;
                    TcpSocketThread socket = conn.connection;
                    if (socket != null) {
                        socket.disconnect();
                    }
                    conn.cancelReconnect();
                    conn.cancelKeepAlive();
                    ServerConnection.notifyStatusToUi(1002, 0);
                    break;
                }
                break;
            }
            default: {
                e3_2 task = new e3_2(this, false, 2);
                Util.postOnUiThread(task);
            }
        }
    }

    @Override
    public void onUnavailable() {
        switch (kind) {
            case 0: {
                break;
            }
            default: {
                super.onUnavailable();
            }
        }
    }

}
