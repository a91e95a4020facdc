package com.zalvidor.cs.internal.stream;

import com.zalvidor.cs.internal.stream.IStreamServiceCallback;

/** The CS APK's stream service. */
interface IStreamService {
    /** Reports the connection state to the callback from now on. */
    void registerCallback(IStreamServiceCallback callback);

    void unregisterCallback(IStreamServiceCallback callback);
}
