/*
 * PTT client that gives the inherited binding the PTT service class name and reports the version
 * from which that service is available.
 */
package com.zalvidor.cs.internal.ptt;

import android.content.Context;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.ptt.PttClient;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;

/**
 * Binds to the CS APK's PTT service.
 */
public class PttClientImpl extends ConvergedServicesClientImpl implements PttClient {

    /**
     * Passed to the base constructor to pick which service of the CS APK is bound.
     */
    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.PttService";

    /**
     * Returned by getAvailableSince; created once and shared by all instances.
     */
    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    public PttClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }
}
