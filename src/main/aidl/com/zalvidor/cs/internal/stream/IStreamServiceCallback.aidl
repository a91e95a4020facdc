package com.zalvidor.cs.internal.stream;

import com.zalvidor.cs.network.ConnectionState;

/** What the stream service reports to a client. */
oneway interface IStreamServiceCallback {
    void onConnectionStateChanged(in ConnectionState state);
}
