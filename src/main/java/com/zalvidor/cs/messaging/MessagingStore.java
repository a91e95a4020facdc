package com.zalvidor.cs.messaging;

import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.MessageThread;
import com.zalvidor.cs.messaging.model.PredefinedMessage;

import java.util.List;

/**
 * The store exposing all information regarding messages.
 * It can provide threads and messages, as well as the operations to set them as read.
 * It also provides access to {@link #addMessageUpdatedCallback(MessageUpdatedCallback)} and
 * {@link #addThreadUpdatedCallback(ThreadUpdatedCallback)} that can be setup to receive store changes related to those objects.
 * This is retrieved using {@link MessagingClient#getMessagingStore()}.
 *
 * @see MessagingClient
 */
public interface MessagingStore {

    /**
     * Gets all threads from the store.
     *
     * @return the list of all message threads.
     */
    List<MessageThread> getThreads();

    /**
     * Get all threads sorted by date.
     *
     * @param sortOrder the sort order
     * @return the list of threads sorted by date.
     */
    List<MessageThread> getThreadsSortedByDate(String sortOrder);

    /**
     * Gets information about all messages details included in the given thread.
     *
     * @param thread the thread to fetch the messages information from.
     * @return all messages contained in the provided thread.
     */
    List<Message> getMessages(MessageThread thread);

    /**
     * Get all messages for a thread sorted by date.
     *
     * @param messageThread message thread to get messages for
     * @param sortOrder the sort order
     * @return list of messages sorted by date
     */
    List<Message> getMessagesSortedByDate(MessageThread messageThread, String sortOrder);

    /**
     * Set the thread read.
     * The status is reflected on the store.
     *
     * @param thread the thread for which we want to set the status to "read".
     * @return true if the operation was successful, false otherwise.
     */
    boolean setAsRead(MessageThread thread);

    /**
     * Deletes a thread with all messages.
     *
     * @param thread the thread to delete.
     * @return true if the deletion was successful, false otherwise.
     */
    boolean delete(MessageThread thread);

    /**
     * Gets all information about attachments of a message.
     *
     * @param message The message to get the details from.
     * @return all attachments of the provided message.
     */
    List<Attachment> getAttachments(Message message);

    /**
     * Adds a message update listener onto this store.
     * When adding a message update listener, each time a message is modified in the store,
     * callback will be notified.
     * Assure that if you listen to message updates, you remove them yourself.
     *
     * @param callback The message update callback.
     * @return true if the callback was added, false otherwise.
     */
    boolean addMessageUpdatedCallback(MessageUpdatedCallback callback);

    /**
     * Removes a previously registered message update listener.
     *
     * @param callback The callback to remove.
     * @return true if the callback was removed, false otherwise.
     */
    boolean removeMessageUpdatedCallback(MessageUpdatedCallback callback);

    /**
     * Adds a thread update listener onto this store.
     * Assure that if you listen to thread update callbacks, you remove them yourself.
     *
     * @param callback The thread update callback.
     * @return true if the callback was added, false otherwise.
     */
    boolean addThreadUpdatedCallback(ThreadUpdatedCallback callback);

    /**
     * Removes a previously registered thread update listener.
     *
     * @param callback The callback to remove.
     * @return true if the callback was removed, false otherwise.
     */
    boolean removeThreadUpdatedCallback(ThreadUpdatedCallback callback);

    /**
     * Gets all predefined messages available.
     *
     * @return the list of predefined messages.
     */
    List<PredefinedMessage> getPredefinedMessages();
}
