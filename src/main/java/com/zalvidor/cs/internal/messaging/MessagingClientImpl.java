package com.zalvidor.cs.internal.messaging;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.AbstractWrappingCallback;
import com.zalvidor.cs.internal.ConnectionStateCallbacks;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;
import com.zalvidor.cs.messaging.MessagingClient;
import com.zalvidor.cs.messaging.MessagingController;
import com.zalvidor.cs.messaging.MessagingStore;
import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.network.ConnectionStateCallback;

/**
 * Binds to the CS APK's messaging service. The store reads and writes the CS provider, the
 * controller calls the service, and the server state the service reports is passed on as the
 * connection state.
 */
public class MessagingClientImpl extends ConvergedServicesClientImpl implements MessagingClient {

    private static final String TAG = "MessagingClient";

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.MessagingService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    private final ConnectionStateCallbacks mConnectionStateCallbacks = new ConnectionStateCallbacks();

    private final MessagingStore mMessagingStore;

    private final MessagingController mMessagingController;

    private final ServerStateCallback mServiceCallback = new ServerStateCallback();

    /**
     * Registers the server state callback as soon as the binding is up, before the app hears of
     * it.
     */
    private final AbstractWrappingCallback mConnectionCallback = new AbstractWrappingCallback() {
        @Override
        public void onConnected() {
            try {
                IMessagingService.Stub.asInterface(getConnection().getBinder()).registerStateCallback(mServiceCallback);
            } catch (RemoteException e) {
                Log.w(TAG, "Messaging service callback not registered", e);
            }
            super.onConnected();
        }
    };

    public MessagingClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
        mMessagingStore = new MessagingStoreImpl(context.getApplicationContext());
        mMessagingController = new MessagingControllerImpl(getConnection());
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
    public MessagingStore getMessagingStore() {
        return mMessagingStore;
    }

    @Override
    public MessagingController getMessagingController() {
        return mMessagingController;
    }

    @Override
    public boolean registerConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.registerConnectionStateCallback(callback);
    }

    @Override
    public boolean unregisterConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.unregisterConnectionStateCallback(callback);
    }

    /**
     * Receives the server state codes, the ordinals of {@link ConnectionState}.
     */
    private final class ServerStateCallback extends IMessagingServiceStateCallback.Stub
            implements MessagingServiceStateCallback {
        @Override
        public void onServerStateChange(int state) {
            try {
                mConnectionStateCallbacks.onNetworkStatusChanged(ConnectionState.values()[state]);
            } catch (RuntimeException e) {
                throwOnClient(e);
            }
        }
    }
}
