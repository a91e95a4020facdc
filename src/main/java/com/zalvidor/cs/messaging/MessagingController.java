package com.zalvidor.cs.messaging;

import android.content.Context;

import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.messaging.model.Address;
import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.AttachmentPart;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.PredefinedMessage;

import java.util.List;

/**
 * The controller for operations related to messaging.
 * An instance of this class is obtained from {@link MessagingClient#getMessagingController()}
 * from a valid {@link MessagingClient} instance.
 *
 * @see MessagingClient
 */
public interface MessagingController {

    /**
     * Sends a new message.
     * The message is part of a {@link com.zalvidor.cs.messaging.model.MessageThread} that is identified by the
     * provided addresses. The operation is considered a success when the underlying send operation is a success,
     * however, it does not mean the message has been received by the target.
     *
     * @param address     The address(es) of the person, group, or thread that the message is directed to
     * @param text        The body text of the message.
     * @param conversationId        Uniquely identifies the conversation to which this message is a part.
     * @param attachments The attached files for this message.
     * @return true if the operation was successful, false otherwise.
     * It does not mean that the message has been received or read by the target.
     */
    boolean sendMessage(final Address address, final String text, long conversationId, List<Attachment> attachments);

    /**
     * Downloads the attachment for a received message.
     * If the attachment is spread on several parts, all of them are downloaded.
     *
     * @param attachment The attachment to download.
     */
    void downloadAttachment(Attachment attachment);

    /**
     * Downloads one of the parts of an attachment.
     *
     * @param attachmentPart the part to download.
     * @throws ConvergedServicesConnectionException if the connection to the service failed.
     */
    void downloadAttachmentPart(AttachmentPart attachmentPart) throws ConvergedServicesConnectionException;

    /**
     * Sends a message in the format of a {@link PredefinedMessage}.
     *
     * @param message the message to send.
     */
    void sendMessage(PredefinedMessage message);

    /**
     * Marks the provided message as displayed.
     * It sends a notification to the sender that you have actually displayed the message.
     *
     * @param message the message to mark as displayed.
     */
    void sendMessageDisplayedReceipt(Message message);

    /**
     * Acknowledges a received message.
     *
     * @param message the message to acknowledge.
     */
    void sendMessageAcknowledgement(Message message);

    /**
     * Pings the server to check if it is alive.
     *
     * @param context an Android context.
     */
    void pingMessageServer(Context context);
}
