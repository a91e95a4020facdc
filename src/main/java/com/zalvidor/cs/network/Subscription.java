package com.zalvidor.cs.network;

/**
 * Handle returned by a subscription; ends the delivery of its callbacks.
 */
public interface Subscription {
    /**
     * Stops notifying the subscribed callback.
     */
    void unsubscribe();
}
