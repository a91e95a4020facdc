/*
 * Role client that gives the inherited binding the role service class name and reports the version
 * from which that service is available.
 */
package com.zalvidor.cs.internal.role;

import android.content.Context;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.role.RoleClient;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;

/**
 * Binds to the CS APK's role service.
 */
public class RoleClientImpl extends ConvergedServicesClientImpl implements RoleClient {

    /**
     * Passed to the base constructor to pick which service of the CS APK is bound.
     */
    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.RoleService";

    /**
     * Returned by getAvailableSince; created once and shared by all instances.
     */
    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    public RoleClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }
}
