package com.zalvidor.cs.internal.messaging;

/**
 * Listener for messaging server state changes, given as int codes.
 */
public interface MessagingServiceStateCallback {

    /**
     * A callback for the state changes of the messaging server
     *
     */
    void onServerStateChange(int state);
}
