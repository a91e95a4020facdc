package com.zalvidor.cs;

import android.os.RemoteException;

/**
 * This exception will be thrown if the binding to the converged services fail for what reason ever.
 * <p>If this exception is caught, the caller should not try to use the client, but have to
 * request the user to install the providing converged services apk on the device.
 */
public class ConvergedServicesConnectionException extends RemoteException {
    /**
     * Extends RemoteException so callers that already handle binder failures also catch a failed
     * bind.
     */
    public ConvergedServicesConnectionException(String message) {
        super(message);
    }

}
