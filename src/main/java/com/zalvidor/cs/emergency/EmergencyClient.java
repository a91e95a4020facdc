package com.zalvidor.cs.emergency;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * Client for the emergency service of the converged services.
 */
public interface EmergencyClient extends ConvergedServicesClient {

}
