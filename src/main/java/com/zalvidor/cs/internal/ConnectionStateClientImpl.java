package com.zalvidor.cs.internal;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.network.ConnectionStateCallback;
import com.zalvidor.cs.network.ConnectionStateProvider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base of the clients whose service reports a connection state: the client's service callback is
 * registered as soon as the binding is up, before the app hears of it, and each state the
 * service reports reaches the registered connection state callbacks.
 */
public abstract class ConnectionStateClientImpl extends ConvergedServicesClientImpl
        implements ConnectionStateProvider {

    private static final String TAG = "ConvergedServicesClient";

    /**
     * A callback added twice is kept once. Reports can iterate while other threads add or remove.
     */
    private final Set<ConnectionStateCallback> mConnectionStateCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Wraps the app's connection callback, so the service callback is registered first on every
     * connect.
     */
    private final AbstractWrappingCallback mConnectionCallback = new AbstractWrappingCallback() {
        @Override
        public void onConnected() {
            try {
                // Runs before super.onConnected, so the service can already report states when the
                // app hears the binding is up. A RemoteException is only logged, and the app is
                // still told.
                registerServiceCallback();
            } catch (RemoteException e) {
                Log.w(TAG, "Service callback not registered", e);
            }
            super.onConnected();
        }
    };

    protected ConnectionStateClientImpl(Context context, String serviceClassName) {
        super(context, serviceClassName);
        getConnection().setCallback(mConnectionCallback);
    }

    /**
     * Registers the client's callback with its service; called each time the binding comes up.
     */
    protected abstract void registerServiceCallback() throws RemoteException;

    /**
     * Tells every registered callback the state the service reported; a throw surfaces in the
     * app.
     */
    protected final void onConnectionStateChanged(ConnectionState state) {
        try {
            // A callback that throws ends the loop, so later callbacks miss that state.
            for (ConnectionStateCallback callback : mConnectionStateCallbacks) {
                callback.onNetworkStatusChanged(state);
            }
        } catch (RuntimeException e) {
            throwOnClient(e);
        }
    }

    @Override
    public void setConnectionCallback(@NonNull ConnectionCallback callback) {
        // Sets the app's callback inside the wrapper. The wrapper stays the connection's callback.
        mConnectionCallback.setCallback(callback);
    }

    @Override
    public boolean registerConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.add(callback);
    }

    @Override
    public boolean unregisterConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.remove(callback);
    }
}
