/*
 * STAND-IN: not part of the SDK. The CS APK's messaging service. With no messaging server to
 * reach, a sent message is stored in the stand-in provider as sent, a downloaded part is marked
 * downloaded, and receipts are queued as chat markers.
 */
package com.zalvidor.cs.stub;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.zalvidor.cs.internal.messaging.IMessagingService;
import com.zalvidor.cs.internal.messaging.IMessagingServiceStateCallback;
import com.zalvidor.cs.internal.messaging.MessagingContract;
import com.zalvidor.cs.messaging.model.Address;
import com.zalvidor.cs.messaging.model.AddressFactory;
import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.AttachmentPart;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.MessageThread;
import com.zalvidor.cs.messaging.model.QueuedChatMarker;

import java.util.List;
import java.util.UUID;

final class MessagingService extends IMessagingService.Stub {

    private final Context mContext;
    private final ContentResolver mResolver;
    private final Callbacks<IMessagingServiceStateCallback> mCallbacks = new Callbacks<>();
    private final ConnectivityState mState;

    MessagingService(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
        mState = new ConnectivityState(context, state -> mCallbacks.report(callback -> callback.onServerStateChange(state.ordinal())));
    }

    @Override
    public void registerStateCallback(IMessagingServiceStateCallback callback) throws RemoteException {
        mCallbacks.register(callback);
        callback.onServerStateChange(mState.current().ordinal());
    }

    @Override
    public void unregisterStateCallback(IMessagingServiceStateCallback callback) {
        mCallbacks.unregister(callback);
    }

    @Override
    public boolean sendMessage(Address address, String text, long conversationId, List<Attachment> attachments) {
        return send(address, text, conversationId, attachments, null);
    }

    @Override
    public void downloadAttachmentPart(AttachmentPart attachmentPart) {
        final ContentValues downloaded = new ContentValues();
        downloaded.put("status", AttachmentPart.STATUS_DOWNLOADED);
        downloaded.put("local_directory_path", mContext.getFilesDir().getPath());
        mResolver.update(ContentUris.withAppendedId(MessagingContract.AttachmentsParts.CONTENT_URI, attachmentPart.getId()),
                downloaded, null, null);
    }

    /** Sends the text to each target, a user JID, as a message of its own. */
    @Override
    public void sendPredefinedMessage(int pdmValue, String pdmText, List<String> targetSubscribersUris) {
        for (String target : targetSubscribersUris) {
            send(AddressFactory.createAddressUsingJidFormat(target, Address.TYPE_USER), pdmText, 0, null, pdmValue);
        }
    }

    @Override
    public void sendMessageDisplayedReceipt(Message message) {
        queueMarker(message, QueuedChatMarker.DISPLAYED);
    }

    @Override
    public void sendMessageAcknowledgement(Message message) {
        queueMarker(message, QueuedChatMarker.ACKNOWLEDGED);
    }

    /** The server is this stand-in: it answers with the state it is in. */
    @Override
    public void pingMessageServer() {
        final int state = mState.current().ordinal();
        mCallbacks.report(callback -> callback.onServerStateChange(state));
    }

    private void queueMarker(Message message, int markerType) {
        mResolver.insert(ConvergedServicesHost.QUEUED_CHAT_MARKERS_URI,
                new QueuedChatMarker(message.getServerMessageId(), markerType, System.currentTimeMillis()).toContentValues());
    }

    /**
     * Stores the message as sent in the thread of its address, with its attachments, and brings
     * the thread's summary up to date.
     */
    private synchronized boolean send(Address address, String text, long conversationId, List<Attachment> attachments,
                                      Integer pdmValue) {
        final long now = System.currentTimeMillis();
        final Message message = new Message.Builder(Message.TYPE_OUTBOX, text, address)
                .setType(Message.TYPE_OUTBOX).setStatus(Message.STATUS_SENT).setDate(now).setDateSent(now)
                .setServerThreadId(String.valueOf(conversationId)).setServerMessageId(UUID.randomUUID().toString())
                .setRead(true).setPdmValue(pdmValue).build();
        if (!message.isValid()) {
            return false;
        }
        final long threadId = threadFor(address);
        final ContentValues row = message.toContentValues();
        row.remove("_id");
        row.put("thread_id", threadId);
        row.put("attachments_count", attachments == null ? 0 : attachments.size());
        final long messageId = ContentUris.parseId(mResolver.insert(MessagingContract.Messages.CONTENT_URI, row));
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                final ContentValues attachmentRow = new ContentValues();
                attachmentRow.put("message_id", messageId);
                attachmentRow.put("server_message_id", message.getServerMessageId());
                attachmentRow.put("attachment_id", insertPart(attachment.getAttachment()));
                if (attachment.getThumbnail() != null) {
                    attachmentRow.put("thumbnail_id", insertPart(attachment.getThumbnail()));
                }
                mResolver.insert(MessagingContract.Attachments.CONTENT_URI, attachmentRow);
            }
        }
        final ContentValues summary = new ContentValues();
        summary.put("date", now);
        summary.put("read", 1);
        summary.put("body", text);
        summary.put("message_type", Message.TYPE_OUTBOX);
        summary.put("status", Message.STATUS_SENT);
        summary.put("message_date", now);
        summary.put("server_message_id", message.getServerMessageId());
        final Uri threadUri = ContentUris.withAppendedId(MessagingContract.Threads.CONTENT_URI, threadId);
        try (Cursor c = mResolver.query(threadUri, new String[]{"message_count"}, null, null, null)) {
            c.moveToFirst();
            summary.put("message_count", c.getInt(0) + 1);
        }
        mResolver.update(threadUri, summary, null, null);
        return true;
    }

    /** The id of the address's thread, which is created when there is none. */
    private long threadFor(Address address) {
        final String jid = address.getMessagingJid();
        if (jid != null) {
            try (Cursor c = mResolver.query(MessagingContract.Threads.CONTENT_URI, new String[]{"_id"},
                    "address_type = ? AND jid_address = ? COLLATE NOCASE",
                    new String[]{String.valueOf(address.getAddressType()), jid}, null)) {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            }
        }
        final ContentValues thread = address.toContentValues();
        thread.put("type", address.isAdHocAddress() ? MessageThread.CONVERSATION_TYPE_ADHOC_CHAT
                : address.isGroup() ? MessageThread.CONVERSATION_TYPE_GROUP_CHAT : MessageThread.CONVERSATION_TYPE_CHAT);
        thread.put("message_count", 0);
        return ContentUris.parseId(mResolver.insert(MessagingContract.Threads.CONTENT_URI, thread));
    }

    private long insertPart(AttachmentPart part) {
        final ContentValues row = new ContentValues();
        row.put("local_directory_path", part.getLocalDirectoryPath());
        row.put("resource_uri", part.getResourceUri());
        row.put("size", part.getSize());
        row.put("processed_size", part.getProcessedSize());
        row.put("mime_type", part.getMimeType());
        row.put("sha1", part.getSha1());
        row.put("file_name", part.getFileName());
        row.put("duration", part.getDuration());
        row.put("status", AttachmentPart.STATUS_SENT);
        row.put("timestamp", part.getTimestamp());
        return ContentUris.parseId(mResolver.insert(MessagingContract.AttachmentsParts.CONTENT_URI, row));
    }
}
