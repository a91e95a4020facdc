package com.zalvidor.cs.internal.stream;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.AbstractWrappingCallback;
import com.zalvidor.cs.internal.ConnectionStateCallbacks;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;
import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.network.ConnectionStateCallback;
import com.zalvidor.cs.stream.StreamClient;

/**
 * Binds to the CS APK's stream service and passes on the connection state it reports.
 */
public class StreamClientImpl extends ConvergedServicesClientImpl implements StreamClient {

    private static final String TAG = "StreamClient";

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.StreamService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    private final ConnectionStateCallbacks mConnectionStateCallbacks = new ConnectionStateCallbacks();

    private final IStreamServiceCallback mServiceCallback = new IStreamServiceCallback.Stub() {
        @Override
        public void onConnectionStateChanged(ConnectionState state) {
            try {
                mConnectionStateCallbacks.onNetworkStatusChanged(state);
            } catch (RuntimeException e) {
                throwOnClient(e);
            }
        }
    };

    /**
     * Registers the service callback as soon as the binding is up, before the app hears of it.
     */
    private final AbstractWrappingCallback mConnectionCallback = new AbstractWrappingCallback() {
        @Override
        public void onConnected() {
            try {
                IStreamService.Stub.asInterface(getConnection().getBinder()).registerCallback(mServiceCallback);
            } catch (RemoteException e) {
                Log.w(TAG, "Stream service callback not registered", e);
            }
            super.onConnected();
        }
    };

    public StreamClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
        getConnection().setCallback(mConnectionCallback);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }

    @Override
    public void setConnectionCallback(@NonNull ConnectionCallback callback) {
        mConnectionCallback.setCallback(callback);
    }

    @Override
    public boolean registerConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.registerConnectionStateCallback(callback);
    }

    @Override
    public boolean unregisterConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.unregisterConnectionStateCallback(callback);
    }
}
