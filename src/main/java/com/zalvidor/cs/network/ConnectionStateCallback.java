package com.zalvidor.cs.network;

/**
 * A callback interface which user uses to define the callback method for handling the associated link connection state.
 * <p>
 * Objects of this type are to be passed to {@link ConnectionStateProvider#registerConnectionStateCallback(ConnectionStateCallback)}. 
 */
public interface ConnectionStateCallback {
    /**
     * Notifies the user of a change in the associated network status.
     *
     * @param connectionState All the state needed to describe the state of the network.
     */
    public void onNetworkStatusChanged(ConnectionState connectionState);
}
