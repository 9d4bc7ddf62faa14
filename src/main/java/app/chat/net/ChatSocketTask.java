/*
 * Runnable that performs one connection-maintenance step on a ServerConnection, chosen by kind.
 * Kind 0 tears the connection down and starts a heart check. Kind 1 is a watchdog that does the
 * same teardown when nothing has been received for over a minute, then reposts itself every 5
 * seconds. Kind 2 calls handClose when the connection is neither authenticated nor connecting. Any
 * other kind sends a heartbeat packet and reposts itself every 24 seconds while authenticated.
 */
package app.chat.net;

import android.text.format.DateUtils;

import com.garmefen.garmefen.AppMain;

import app.packet.ByteStream;
import net.valroza.TcpSocketThread;

public final class ChatSocketTask implements Runnable {
    public final int kind;
    public final ServerConnection connection;

    public ChatSocketTask(ServerConnection client, int requestId) {
        this.kind = requestId;
        this.connection = client;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Clearing both flags lets a later kind 2 task pass its check and call handClose.
                this.connection.authenticated = false;
                this.connection.connecting = false;
                TcpSocketThread networkThread = this.connection.connection;
                if (networkThread != null) {
                    networkThread.disconnect();
                }
                this.connection.cancelReconnect();
                this.connection.cancelKeepAlive();
                ServerConnection.notifyStatusToUi(1002, 0);
                this.connection.heartCheck();
                return;
            }
            case 1: {
                long currentTime = System.currentTimeMillis();
                // Example: last receive at t and now t+61000 ms exceeds 60000 ms, so the
                // connection is reset; at exactly t+60000 it is not.
                if (currentTime - this.connection.lastReceiveTime > DateUtils.MINUTE_IN_MILLIS) {
                    this.connection.authenticated = false;
                    this.connection.connecting = false;
                    TcpSocketThread networkThread = this.connection.connection;
                    if (networkThread != null) {
                        networkThread.disconnect();
                    }
                    this.connection.cancelReconnect();
                    this.connection.cancelKeepAlive();
                    ServerConnection.notifyStatusToUi(1002, 0);
                    this.connection.heartCheck();
                }
                // Reposts itself whether or not a reset happened, so the check repeats every 5
                // seconds.
                this.connection.keepAliveHandler.postDelayed(this, 5000);
                return;
            }
            case 2:
                if (!this.connection.authenticated && !this.connection.connecting) {
                    this.connection.handClose(0, "");
                }
                return;
            default:
                // Once authenticated turns false the heartbeat stops rescheduling itself, which
                // ends the 24-second loop.
                if (this.connection.authenticated) {
                    ByteStream heartbeatPacket = new ByteStream(20230613, 128);
                    long userId = AppMain.instance.currentUid;
                    heartbeatPacket.writeUnsignedShort(200);
                    // Only the low 32 bits of the user id go into the packet.
                    heartbeatPacket.writeInt((int) userId);
                    heartbeatPacket.writeMagic();
                    this.connection.connection.send(heartbeatPacket.writeSize(), heartbeatPacket.position);
                    this.connection.reconnectHandler.postDelayed(this, 24000);
                }
        }
    }
}
