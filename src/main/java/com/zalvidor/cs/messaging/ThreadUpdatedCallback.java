package com.zalvidor.cs.messaging;

import com.zalvidor.cs.messaging.model.MessageThread;

/**
 * A callback for receiving message threads updates from the client.
 */
public interface ThreadUpdatedCallback {

    /**
     * This method is called whenever a thread has been modified.
     * This method may be invoked on a worker thread. If the implementation of this method
     * needs to do a long-running task (e.g. network operation), then you should delegate that work onto another worker thread.
     *
     * @param thread The updated thread.
     */
    void onThreadUpdated(MessageThread thread);
}
