package com.zalvidor.cs.messaging;

import com.zalvidor.cs.messaging.model.Message;

/**
 * A callback for receiving message updates from the client.
 */
public interface MessageUpdatedCallback {

    /**
     * This method is called whenever a single message has been modified.
     * This may occur for instance when the message status changes.
     * This method may be invoked on a worker thread. If the implementation of this method
     * needs to do a long-running task (e.g. network operation), then you should delegate that work onto another worker thread.
     *
     * @param message The updated message.
     */
    void onMessageUpdated(Message message);
}
