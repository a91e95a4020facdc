package com.zalvidor.cs.messaging;

import com.zalvidor.cs.ConvergedServicesClient;
import com.zalvidor.cs.network.ConnectionStateProvider;

/**
 * A client providing access to the messaging system.
 * An instance of this interface is obtained using an instance of {@link com.zalvidor.cs.ConvergedServicesLibrary}.
 *
 * @see com.zalvidor.cs.ConvergedServicesLibrary
 */
public interface MessagingClient extends ConvergedServicesClient, ConnectionStateProvider {
    /**
     * Gets the current instance of the store that contains all messages.
     * The store provides many accessors as well as callbacks for messages.
     *
     * @return the messaging store.
     */
    MessagingStore getMessagingStore();

    /**
     * Gets the controller that provides operation linked to the messaging system.
     * This controller provides operations such as sending a message.
     *
     * @return the messaging controller.
     */
    MessagingController getMessagingController();
}
