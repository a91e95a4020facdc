/*
 * Two traffic states that each dispatch to the matching TrafficSemaphore callback, so a caller
 * holding a State calls notify instead of switching on it.
 */
package com.zalvidor.cs.network;

import java.util.Collection;

/**
 * Whether traffic is allowed; each state tells a semaphore about itself.
 */
enum State {
    ALLOWED {
        @Override
        void notify(TrafficSemaphore semaphore, NetworkType networkType, Collection<NetworkType> allowedNetworks) {
            semaphore.onTrafficAllowed(networkType, allowedNetworks);
        }
    },

    DISALLOWED {
        @Override
        void notify(TrafficSemaphore semaphore, NetworkType networkType, Collection<NetworkType> allowedNetworks) {
            semaphore.onTrafficDisallowed(networkType, allowedNetworks);
        }
    };

    /**
     * Each constant calls exactly one semaphore method, passing the network type and allowed
     * networks through unchanged.
     */
    abstract void notify(TrafficSemaphore semaphore, NetworkType networkType, Collection<NetworkType> allowedNetworks);
}
