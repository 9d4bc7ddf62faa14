/*
 * A connectivity receiver lives exactly as long as this service: onCreate registers a kind-8
 * ReceiverDispatcher for connectivity broadcasts and onDestroy unregisters that same object, so
 * the two must stay paired. The main-looper handler reads arg1 as the network type. onBind returns
 * null, so the service can only be started, not bound.
 */
package com.garmefen.garmefen.utils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import app.adapter.ReceiverDispatcher;
import app.chat.net.ServerConnection;
import com.garmefen.garmefen.AppMain;

/**
 * Started after login: watches CONNECTIVITY_ACTION (ReceiverDispatcher kind 8 sends the network
 * type, -1 when offline) and has an idle kernel session reconnect when a network comes back.
 */
public class NetworkStateService extends Service {
    public NetworkInfo networkInfo;
    public ReceiverDispatcher receiver;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ServerConnection connection = AppMain.instance.networkMonitor;
            // heartCheck runs only when there is a network, a connection object, no authenticated
            // session, no connect already under way and a non-null main activity. Otherwise the
            // message is dropped.
            if (msg.arg1 != -1 && connection != null && !connection.authenticated && !connection.connecting
                    && AppMain.instance.mainActivity != null) {
                connection.heartCheck();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new ReceiverDispatcher(this, 8);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
