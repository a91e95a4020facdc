package com.zalvidor.cs.network;

import javax.annotation.Nonnull;

/**
 * Interface implementers provides information for consumers regarding the associated link connection state.
 */
public interface ConnectionStateProvider {
    /**
     * Register a callback to be notified of changes in the associated network status.
     * 
     * @param callback the client's callback object to notify on network status changes
     * @return true if the registration was successful, false if the registration was unsuccessful. 
     * A failed registration can occur if the callback was previously registered with a ConnectionStateProvider
     */
    public boolean registerConnectionStateCallback(@Nonnull final ConnectionStateCallback callback);

    /**
     * Unregister a callback to asynchronous network status updates.
     * 
     * @param callback The callback object to notify on network status changes.
     * @return true if the unregistration was successful, false if the unregistration was unsuccessful. 
     * An unsuccessful unregistration typically indicates the callback has not previously been registered or it has already been unregistered
     */
    public boolean unregisterConnectionStateCallback(@Nonnull final ConnectionStateCallback callback);
}
