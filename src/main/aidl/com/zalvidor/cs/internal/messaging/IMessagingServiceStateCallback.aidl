package com.zalvidor.cs.internal.messaging;

/**
 * Reports the messaging server state; the code is the ordinal of a
 * com.zalvidor.cs.network.ConnectionState.
 */
oneway interface IMessagingServiceStateCallback {
    void onServerStateChange(int state);
}
