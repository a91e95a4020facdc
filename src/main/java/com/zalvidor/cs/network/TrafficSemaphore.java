package com.zalvidor.cs.network;

import java.util.Collection;

/**
 * Receives the traffic restrictions that {@link AllowedNetworks#subscribe} observes, on the
 * subscribing thread.
 */
public interface TrafficSemaphore {

    /**
     * Outgoing traffic is allowed on the current network.
     *
     * @param networkType     the type of the network in use.
     * @param allowedNetworks the configured allowed network types, empty when any is allowed.
     */
    void onTrafficAllowed(NetworkType networkType, Collection<NetworkType> allowedNetworks);

    /**
     * Outgoing traffic is not allowed on the current network.
     *
     * @param networkType     the type of the network in use, NONE without a network.
     * @param allowedNetworks the configured allowed network types, empty when any is allowed.
     */
    void onTrafficDisallowed(NetworkType networkType, Collection<NetworkType> allowedNetworks);
}
