/*
 * Stream client that binds to the stream service and, through the registration hook, hands the
 * service a callback stub. Each connection state the service reports through that stub is
 * forwarded to the inherited onConnectionStateChanged.
 */
package com.zalvidor.cs.internal.stream;

import android.content.Context;
import android.os.RemoteException;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.ConnectionStateClientImpl;
import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.stream.StreamClient;

/**
 * Binds to the CS APK's stream service and passes on the connection state it reports.
 */
public class StreamClientImpl extends ConnectionStateClientImpl implements StreamClient {

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.StreamService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    /**
     * Kept in a field, so every registration passes the same stub object for the client's
     * lifetime.
     */
    private final IStreamServiceCallback mServiceCallback = new IStreamServiceCallback.Stub() {
        @Override
        public void onConnectionStateChanged(ConnectionState state) {
            StreamClientImpl.this.onConnectionStateChanged(state);
        }
    };

    public StreamClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }

    @Override
    protected void registerServiceCallback() throws RemoteException {
        // registerCallback is a remote call; its RemoteException is thrown on to the caller of
        // this hook rather than handled here.
        IStreamService.Stub.asInterface(getConnection().getBinder()).registerCallback(mServiceCallback);
    }
}
