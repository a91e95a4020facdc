/*
 * Presence client that gives the inherited binding the presence service class name and reports the
 * version from which that service is available.
 */
package com.zalvidor.cs.internal.presence;

import android.content.Context;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.presence.PresenceClient;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;

/**
 * Binds to the CS APK's presence service.
 */
public class PresenceClientImpl extends ConvergedServicesClientImpl implements PresenceClient {

    /**
     * Passed to the base constructor to pick which service of the CS APK is bound.
     */
    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.PresenceService";

    /**
     * Returned by getAvailableSince; created once and shared by all instances.
     */
    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    public PresenceClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }
}
