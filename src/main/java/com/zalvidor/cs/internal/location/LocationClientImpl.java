/*
 * Location client on top of the connection-state base. Each time the binding comes up, the base
 * has registerServiceCallback hand mServiceCallback to the service. Reports then arrive on that
 * stub, which stores the latest location and passes it to every registered LocationCallback.
 * Connection states arriving on the same stub go to the base's connection state callbacks.
 * Requests go out through a service proxy built from the connection's current binder.
 */
package com.zalvidor.cs.internal.location;

import android.content.Context;
import android.location.Location;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.internal.ConnectionStateClientImpl;
import com.zalvidor.cs.location.LocationCallback;
import com.zalvidor.cs.location.LocationClient;
import com.zalvidor.cs.network.ConnectionState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Binds to the CS APK's location service; keeps the last location it reports and passes each
 * report and connection state on.
 */
public class LocationClientImpl extends ConnectionStateClientImpl implements LocationClient {

    private static final String TAG = "LocationClient";

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.LocationService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    private final Set<LocationCallback> mLocationCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Written on the binder thread that delivers reports and read on the app's thread; volatile
     * makes the latest write visible there. It stays null until the first report.
     */
    private volatile Location mLastReportedLocation;

    private final ILocationServiceCallback mServiceCallback = new ILocationServiceCallback.Stub() {
        @Override
        public void onLocationReported(Location location) {
            // Stored before the callbacks run, so a callback that calls getLastReportedLocation
            // already sees this report.
            mLastReportedLocation = location;
            try {
                // A runtime exception from one callback ends the loop, so the callbacks after it
                // miss this report; the exception goes to throwOnClient.
                for (LocationCallback callback : mLocationCallbacks) {
                    callback.onLocationReported(location);
                }
            } catch (RuntimeException e) {
                throwOnClient(e);
            }
        }

        @Override
        public void onConnectionStateChanged(ConnectionState state) {
            // Hands the state to the base, which passes it to every registered connection state
            // callback.
            LocationClientImpl.this.onConnectionStateChanged(state);
        }
    };

    public LocationClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }

    @Override
    protected void registerServiceCallback() throws RemoteException {
        // Called from the base's connection callback before the app's onConnected, so no report
        // sent after connecting is lost.
        service().registerCallback(mServiceCallback);
    }

    @Override
    public void requestLocationReport() {
        try {
            // Returns nothing: the location arrives later through mServiceCallback. A failed call
            // is only logged.
            service().requestLocationReport();
        } catch (RemoteException e) {
            Log.w(TAG, "Location report not requested", e);
        }
    }

    @Override
    public void registerLocationCallback(LocationCallback locationCallback) {
        // Backed by a set, so adding the same callback twice still delivers each report to it
        // once.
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

    private ILocationService service() throws RemoteException {
        // Built anew on each call from the connection's current binder, so no proxy from an
        // earlier binding is reused.
        return ILocationService.Stub.asInterface(getConnection().getBinder());
    }
}
