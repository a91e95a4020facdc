package com.zalvidor.cs.internal.location;

import android.content.Context;
import android.location.Location;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.AbstractWrappingCallback;
import com.zalvidor.cs.internal.ConnectionStateCallbacks;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;
import com.zalvidor.cs.location.LocationCallback;
import com.zalvidor.cs.location.LocationClient;
import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.network.ConnectionStateCallback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Binds to the CS APK's location service; keeps the last location it reports and passes each
 * report and connection state on.
 */
public class LocationClientImpl extends ConvergedServicesClientImpl implements LocationClient {

    private static final String TAG = "LocationClient";

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.LocationService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    private final Set<LocationCallback> mLocationCallbacks = new CopyOnWriteArraySet<>();

    private final ConnectionStateCallbacks mConnectionStateCallbacks = new ConnectionStateCallbacks();

    private volatile Location mLastReportedLocation;

    private final ILocationServiceCallback mServiceCallback = new ILocationServiceCallback.Stub() {
        @Override
        public void onLocationReported(Location location) {
            mLastReportedLocation = location;
            try {
                for (LocationCallback callback : mLocationCallbacks) {
                    callback.onLocationReported(location);
                }
            } catch (RuntimeException e) {
                throwOnClient(e);
            }
        }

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
                service().registerCallback(mServiceCallback);
            } catch (RemoteException e) {
                Log.w(TAG, "Location service callback not registered", e);
            }
            super.onConnected();
        }
    };

    public LocationClientImpl(Context context) {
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
    public void requestLocationReport() {
        try {
            service().requestLocationReport();
        } catch (RemoteException e) {
            Log.w(TAG, "Location report not requested", e);
        }
    }

    @Override
    public void registerLocationCallback(LocationCallback locationCallback) {
        mLocationCallbacks.add(locationCallback);
    }

    @Override
    public void unregisterLocationCallback(LocationCallback locationCallback) {
        mLocationCallbacks.remove(locationCallback);
    }

    @Override
    public Location getLastReportedLocation() {
        return mLastReportedLocation;
    }

    @Override
    public boolean registerConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.registerConnectionStateCallback(callback);
    }

    @Override
    public boolean unregisterConnectionStateCallback(@NonNull ConnectionStateCallback callback) {
        return mConnectionStateCallbacks.unregisterConnectionStateCallback(callback);
    }

    private ILocationService service() throws RemoteException {
        return ILocationService.Stub.asInterface(getConnection().getBinder());
    }
}
