/*
 * STAND-IN: not part of the SDK. The CS APK's stream service, reporting the connection state of
 * the device.
 */
package com.zalvidor.cs.stub;

import android.content.Context;
import android.os.RemoteException;

import com.zalvidor.cs.internal.stream.IStreamService;
import com.zalvidor.cs.internal.stream.IStreamServiceCallback;

final class StreamService extends IStreamService.Stub {

    private final Callbacks<IStreamServiceCallback> mCallbacks = new Callbacks<>();
    private final ConnectivityState mState;

    StreamService(Context context) {
        mState = new ConnectivityState(context, state -> mCallbacks.report(callback -> callback.onConnectionStateChanged(state)));
    }

    @Override
    public void registerCallback(IStreamServiceCallback callback) throws RemoteException {
        mCallbacks.register(callback);
        callback.onConnectionStateChanged(mState.current());
    }

    @Override
    public void unregisterCallback(IStreamServiceCallback callback) {
        mCallbacks.unregister(callback);
    }
}
