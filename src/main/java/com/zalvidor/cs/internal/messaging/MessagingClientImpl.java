package com.zalvidor.cs.internal.messaging;

import android.content.Context;
import android.os.RemoteException;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.ConnectionStateClientImpl;
import com.zalvidor.cs.messaging.MessagingClient;
import com.zalvidor.cs.messaging.MessagingController;
import com.zalvidor.cs.messaging.MessagingStore;
import com.zalvidor.cs.network.ConnectionState;

/**
 * Binds to the CS APK's messaging service. The store reads and writes the CS provider, the
 * controller calls the service, and the server state the service reports is passed on as the
 * connection state.
 */
public class MessagingClientImpl extends ConnectionStateClientImpl implements MessagingClient {

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.MessagingService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    private final MessagingStore mMessagingStore;

    private final MessagingController mMessagingController;

    private final ServerStateCallback mServiceCallback = new ServerStateCallback();

    public MessagingClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
        // The application context, so the store keeps no shorter-lived context such as an
        // activity.
        mMessagingStore = new MessagingStoreImpl(context.getApplicationContext());
        // The controller shares this client's connection and uses whatever binder it holds at call
        // time.
        mMessagingController = new MessagingControllerImpl(getConnection());
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }

    @Override
    protected void registerServiceCallback() throws RemoteException {
        IMessagingService.Stub.asInterface(getConnection().getBinder()).registerStateCallback(mServiceCallback);
    }

    @Override
    public MessagingStore getMessagingStore() {
        return mMessagingStore;
    }

    @Override
    public MessagingController getMessagingController() {
        return mMessagingController;
    }

    /**
     * Receives the server state codes, the ordinals of {@link ConnectionState}.
     */
    private final class ServerStateCallback extends IMessagingServiceStateCallback.Stub
            implements MessagingServiceStateCallback {
        @Override
        public void onServerStateChange(int state) {
            // The service's codes must follow the enum's order, so reordering ConnectionState
            // changes their meaning. A code outside 0 to values().length - 1 throws
            // ArrayIndexOutOfBoundsException.
            onConnectionStateChanged(ConnectionState.values()[state]);
        }
    }
}
