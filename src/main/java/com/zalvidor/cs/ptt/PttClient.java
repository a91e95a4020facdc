package com.zalvidor.cs.ptt;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * Client for the PTT service of the converged services.
 */
public interface PttClient extends ConvergedServicesClient {

}
