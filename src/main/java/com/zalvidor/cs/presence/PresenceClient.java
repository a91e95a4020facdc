package com.zalvidor.cs.presence;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * Client for the presence service of the converged services.
 */
public interface PresenceClient extends ConvergedServicesClient {

}
