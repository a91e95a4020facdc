package com.zalvidor.cs.internal.messaging;

import com.zalvidor.cs.internal.messaging.IMessagingServiceStateCallback;
import com.zalvidor.cs.messaging.model.Address;
import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.AttachmentPart;
import com.zalvidor.cs.messaging.model.Message;

/** The CS APK's messaging service; the messages themselves live in its content provider. */
interface IMessagingService {
    /** Reports the messaging server state to the callback from now on. */
    void registerStateCallback(IMessagingServiceStateCallback callback);

    void unregisterStateCallback(IMessagingServiceStateCallback callback);

    boolean sendMessage(in Address address, String text, long conversationId, in List<Attachment> attachments);

    void downloadAttachmentPart(in AttachmentPart attachmentPart);

    void sendPredefinedMessage(int pdmValue, String pdmText, in List<String> targetSubscribersUris);

    void sendMessageDisplayedReceipt(in Message message);

    void sendMessageAcknowledgement(in Message message);

    /** Asks the server whether it is alive; the answer arrives as a state change. */
    void pingMessageServer();
}
