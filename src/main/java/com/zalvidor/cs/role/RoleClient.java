package com.zalvidor.cs.role;

import com.zalvidor.cs.ConvergedServicesClient;

/**
 * Client for the role service of the converged services.
 */
public interface RoleClient extends ConvergedServicesClient {

}
