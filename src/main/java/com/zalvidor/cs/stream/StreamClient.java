package com.zalvidor.cs.stream;

import com.zalvidor.cs.ConvergedServicesClient;
import com.zalvidor.cs.network.ConnectionStateProvider;

/**
 * Client for streamed updates that also exposes the connection state.
 */
public interface StreamClient  extends ConvergedServicesClient, ConnectionStateProvider {

}
