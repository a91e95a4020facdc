/*
 * Emergency client with no calls of its own. It hands the base client the emergency service's
 * class name to bind to and reports version 7.0.0 as the version from which that service is
 * available.
 */
package com.zalvidor.cs.internal.emergency;

import android.content.Context;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.emergency.EmergencyClient;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;

/**
 * Binds to the CS APK's emergency service.
 */
public class EmergencyClientImpl extends ConvergedServicesClientImpl implements EmergencyClient {

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.EmergencyService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    public EmergencyClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }
}
