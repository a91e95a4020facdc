/*
 * Messaging controller: each method builds a proxy from the shared connection's current binder and
 * makes one remote call. Failures are handled in one of three ways. sendMessage turns them into
 * false. downloadAttachmentPart throws them as a ConvergedServicesConnectionException. The
 * remaining methods only log them, so callers cannot tell a failed call from a successful one.
 */
package com.zalvidor.cs.internal.messaging;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.internal.ConvergedServicesConnection;
import com.zalvidor.cs.messaging.MessagingController;
import com.zalvidor.cs.messaging.model.Address;
import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.AttachmentPart;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.PredefinedMessage;

import java.util.List;

/**
 * Calls the CS APK's messaging service over the client's binding.
 */
class MessagingControllerImpl implements MessagingController {

    private static final String TAG = "MessagingController";

    /**
     * The connection MessagingClientImpl owns and binds; this class never connects or disconnects
     * it.
     */
    private final ConvergedServicesConnection mConnection;

    MessagingControllerImpl(ConvergedServicesConnection connection) {
        mConnection = connection;
    }

    @Override
    public boolean sendMessage(Address address, String text, long conversationId, List<Attachment> attachments) {
        try {
            // Any RemoteException gives false, so false means either the service declined the
            // message or the call failed.
            return service().sendMessage(address, text, conversationId, attachments);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void downloadAttachment(Attachment attachment) {
        try {
            // The main part is downloaded first and the thumbnail second, each only if present. If
            // the first throws, the thumbnail is not tried, and the failure is logged rather than
            // passed to the caller.
            if (attachment.getAttachment() != null) {
                downloadAttachmentPart(attachment.getAttachment());
            }
            if (attachment.getThumbnail() != null) {
                downloadAttachmentPart(attachment.getThumbnail());
            }
        } catch (ConvergedServicesConnectionException e) {
            Log.w(TAG, "Attachment not downloaded", e);
        }
    }

    @Override
    public void downloadAttachmentPart(AttachmentPart attachmentPart) throws ConvergedServicesConnectionException {
        try {
            service().downloadAttachmentPart(attachmentPart);
        } catch (ConvergedServicesConnectionException e) {
            // Rethrown unchanged, so a connection failure keeps its own message instead of being
            // wrapped.
            throw e;
        } catch (RemoteException e) {
            // Any other remote failure is wrapped. String.valueOf turns a null message into the
            // text "null".
            throw new ConvergedServicesConnectionException(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void sendMessage(PredefinedMessage message) {
        try {
            // The predefined message is sent as its value, text and target subscriber URIs rather
            // than as the object itself.
            service().sendPredefinedMessage(message.getPdmValue(), message.getPdmText(),
                    message.getTargetSubscribersUris());
        } catch (RemoteException e) {
            Log.w(TAG, "Predefined message not sent", e);
        }
    }

    @Override
    public void sendMessageDisplayedReceipt(Message message) {
        try {
            service().sendMessageDisplayedReceipt(message);
        } catch (RemoteException e) {
            Log.w(TAG, "Displayed receipt not sent", e);
        }
    }

    @Override
    public void sendMessageAcknowledgement(Message message) {
        try {
            service().sendMessageAcknowledgement(message);
        } catch (RemoteException e) {
            Log.w(TAG, "Acknowledgement not sent", e);
        }
    }

    @Override
    public void pingMessageServer(Context context) {
        try {
            service().pingMessageServer();
        } catch (RemoteException e) {
            Log.w(TAG, "Messaging server not pinged", e);
        }
    }

    /**
     * No proxy is cached, so each call follows whatever binder the connection holds at that
     * moment.
     */
    private IMessagingService service() throws ConvergedServicesConnectionException {
        return IMessagingService.Stub.asInterface(mConnection.getBinder());
    }
}
