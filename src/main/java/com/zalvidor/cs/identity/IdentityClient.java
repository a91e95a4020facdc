package com.zalvidor.cs.identity;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * Client for the identity service of the converged services.
 */
public interface IdentityClient extends ConvergedServicesClient {

}
