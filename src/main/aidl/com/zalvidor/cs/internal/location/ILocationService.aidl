package com.zalvidor.cs.internal.location;

import com.zalvidor.cs.internal.location.ILocationServiceCallback;

/** The CS APK's location service. */
interface ILocationService {
    /** Reports the location and the connection state to the callback from now on. */
    void registerCallback(ILocationServiceCallback callback);

    void unregisterCallback(ILocationServiceCallback callback);

    /** Asks for the device's location to be reported to every registered callback. */
    void requestLocationReport();
}
