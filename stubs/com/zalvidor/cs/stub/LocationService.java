/*
 * STAND-IN: not part of the SDK. The CS APK's location service, reporting the device's location
 * as Android's LocationManager knows it.
 */
package com.zalvidor.cs.stub;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;

import com.zalvidor.cs.internal.location.ILocationService;
import com.zalvidor.cs.internal.location.ILocationServiceCallback;

final class LocationService extends ILocationService.Stub {

    private final LocationManager mLocationManager;
    private final Callbacks<ILocationServiceCallback> mCallbacks = new Callbacks<>();
    private final ConnectivityState mState;

    LocationService(Context context) {
        mLocationManager = context.getSystemService(LocationManager.class);
        mState = new ConnectivityState(context, state -> mCallbacks.report(callback -> callback.onConnectionStateChanged(state)));
    }

    @Override
    public void registerCallback(ILocationServiceCallback callback) throws RemoteException {
        mCallbacks.register(callback);
        callback.onConnectionStateChanged(mState.current());
    }

    @Override
    public void unregisterCallback(ILocationServiceCallback callback) {
        mCallbacks.unregister(callback);
    }

    /** Reports the last known GPS location, if the device has one. */
    @Override
    public void requestLocationReport() {
        final Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            mCallbacks.report(callback -> callback.onLocationReported(location));
        }
    }
}
