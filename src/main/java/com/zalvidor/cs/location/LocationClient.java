package com.zalvidor.cs.location;

import android.location.Location;

import com.zalvidor.cs.ConvergedServicesClient;
import com.zalvidor.cs.network.ConnectionStateProvider;

/**
 * A client providing access to the location system.
 * An instance of this interface is obtained using {@link com.zalvidor.cs.ConvergedServicesLibrary}.
 *
 * @see com.zalvidor.cs.ConvergedServicesLibrary
 */
public interface LocationClient extends ConvergedServicesClient, ConnectionStateProvider {
    /**
     * Requests the current location from the location server.
     * That location will be broadcasted to any location callback registered with {@link #registerLocationCallback(LocationCallback)}
     * and locally cached.
     * The cached location can be retrieved with {@link #getLastReportedLocation()}.
     */
    void requestLocationReport();

    /**
     * Adds a callback to this client.
     * The callback is invoked whenever a new location has been reported
     * by the location server.
     * It will be called if the location was broadcasted or if the location
     * was retrieved with {@link #requestLocationReport()}.
     *
     * @param locationCallback The new callback to register.
     */
    void registerLocationCallback(LocationCallback locationCallback);

    /**
     * Removes a location callback from this client.
     *
     * @param locationCallback The callback to unregister.
     */
    void unregisterLocationCallback(LocationCallback locationCallback);

    /**
     * Gets the latest known location that was reported by the location server.
     *
     * @return the location, or null if the location has never been reported.
     */
    Location getLastReportedLocation();
}
