package com.zalvidor.cs.location;

import android.location.Location;

/**
 * A callback for receiving location updates.
 */
public interface LocationCallback {

    /**
     * This method is called whenever location has been reported.
     * It can either be through {@link LocationClient#requestLocationReport()} or by location events.
     * This method may be invoked on a worker thread. If the implementation of this method
     * needs to do a long-running task, then you should delegate that work onto another worker thread.
     *
     * @param location The newly reported location.
     */
    void onLocationReported(Location location);
}
