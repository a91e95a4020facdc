package com.zalvidor.cs.internal;

import android.support.annotation.NonNull;

import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.network.ConnectionStateCallback;
import com.zalvidor.cs.network.ConnectionStateProvider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The connection state callbacks of a client, told each state its service reports.
 */
public final class ConnectionStateCallbacks implements ConnectionStateProvider {

    private final Set<ConnectionStateCallback> mCallbacks = new CopyOnWriteArraySet<>();

    @Override
    public boolean registerConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mCallbacks.add(callback);
    }

    @Override
    public boolean unregisterConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mCallbacks.remove(callback);
    }

    /**
     * Tells every registered callback the state the service reported.
     */
    public void onNetworkStatusChanged(ConnectionState connectionState) {
        for (ConnectionStateCallback callback : mCallbacks) {
            callback.onNetworkStatusChanged(connectionState);
        }
    }
}
