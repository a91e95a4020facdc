/*
 * Identity client with no calls of its own. It hands the base client the identity service's class
 * name to bind to and reports version 7.0.0 as the version from which that service is available.
 */
package com.zalvidor.cs.internal.identity;

import android.content.Context;

import com.zalvidor.cs.Version;
import com.zalvidor.cs.identity.IdentityClient;
import com.zalvidor.cs.internal.ConvergedServicesClientImpl;

/**
 * Binds to the CS APK's identity service.
 */
public class IdentityClientImpl extends ConvergedServicesClientImpl implements IdentityClient {

    static final String SERVICE_CLASS_NAME = "com.zalvidor.cs.service.IdentityService";

    private static final Version AVAILABLE_SINCE = new Version(7, 0, 0);

    public IdentityClientImpl(Context context) {
        super(context, SERVICE_CLASS_NAME);
    }

    @Override
    public Version getAvailableSince() {
        return AVAILABLE_SINCE;
    }
}
