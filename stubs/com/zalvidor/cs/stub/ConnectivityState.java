/*
 * STAND-IN: not part of the SDK. Part of the stand-in CS APK: the connection state its services
 * report, taken from the device's connectivity.
 */
package com.zalvidor.cs.stub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvidor.cs.network.ConnectionState;

/**
 * CONNECTED while the active network is connected, DISCONNECTED_NO_NETWORK otherwise; the
 * listener hears each connectivity change.
 */
final class ConnectivityState {

    interface Listener {
        void onConnectionStateChanged(ConnectionState state);
    }

    private final ConnectivityManager mConnectivityManager;

    ConnectivityState(Context context, final Listener listener) {
        mConnectivityManager = context.getSystemService(ConnectivityManager.class);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onConnectionStateChanged(current());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    ConnectionState current() {
        final NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED_NO_NETWORK;
    }
}
