package com.zalvidor.cs.internal.location;

import android.location.Location;
import com.zalvidor.cs.network.ConnectionState;

/** What the location service reports to a client. */
oneway interface ILocationServiceCallback {
    void onLocationReported(in Location location);

    void onConnectionStateChanged(in ConnectionState state);
}
