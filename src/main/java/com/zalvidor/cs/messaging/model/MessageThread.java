/*
 * Holds the summary of one conversation for a list view. It keeps the address, conversation type,
 * date, message count, read and archived flags, draft state and a snippet of the last message,
 * with that message's type, status, date, author and attachment id. fromCursor builds one from a
 * single joined row. The has and is methods then derive display decisions from those fields.
 */
package com.zalvidor.cs.messaging.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageThread {

    private long mId;

    @ConversationType
    private int mConversationType;

    private String mSnippetCharset;

    private String mDraft;

    private int mAttachmentDraftCount;

    private long mDate;

    private int mMessageCount;

    private boolean mRead;

    private String mSnippet;

    private String mSnippetServerId;

    private int mLastMessageType;

    /**
     * Defaults to true, so a row without an attachment_capable column counts as able to take
     * attachments, while mRead and mArchived default to false.
     */
    private boolean mAttachmentCapable = true;
    private int mLastMessageStatus;
    private long mLastMessageDate;

    private Address mAddress;

    private int mSnippetAttachmentId;
    private String mAuthor;

    private boolean mArchived;

    public MessageThread(final Address address) {
        mAddress = address;
    }

    /**
     * Needs a non-null cursor. The Address is built first from row p by AddressFactory. The
     * remaining columns are then read from whatever row the cursor is on, since this method never
     * moves it. Absent columns leave their defaults.
     */
    public static MessageThread fromCursor(final Cursor c, final int p) {


        final Address address = AddressFactory.getFromCursor(c, p);

        final MessageThread thread = new MessageThread(address);

        int col;

        if (-1 < (col = c.getColumnIndex("type"))) {
            thread.mConversationType = c.getInt(col);
        }
        if (-1 < (col = c.getColumnIndex("_id"))) {
            thread.mId = c.getLong(col);
        }

        if (-1 < (col = c.getColumnIndex("date"))) {
            thread.mDate = c.getLong(col);
        }
        if (-1 < (col = c.getColumnIndex("message_count"))) {
            thread.mMessageCount = c.getInt(col);
        }
        // Flags read true only when the stored int is exactly 1; 0, 2 or any other value reads
        // false.
        if (-1 < (col = c.getColumnIndex("read"))) {
            thread.mRead = 1 == c.getInt(col);
        }
        if (-1 < (col = c.getColumnIndex("attachment_capable"))) {
            thread.mAttachmentCapable = 1 == c.getInt(col);
        }
        // The joined row's body column becomes the snippet text, and server_message_id further
        // down becomes the snippet's server id.
        if (-1 < (col = c.getColumnIndex("body"))) {
            thread.mSnippet = c.getString(col);
        }
        if (-1 < (col = c.getColumnIndex("message_type"))) {
            thread.mLastMessageType = c.getInt(col);
        }

        if (-1 < (col = c.getColumnIndex("draft"))) {
            thread.mDraft = c.getString(col);
        }

        if (-1 < (col = c.getColumnIndex("attachmentdraftcount"))) {
            thread.mAttachmentDraftCount = c.getInt(col);
        }

        if (-1 < (col = c.getColumnIndex("snippet_cs"))) {
            thread.mSnippetCharset = c.getString(col);
        }

        if (-1 < (col = c.getColumnIndex("status"))) {
            thread.mLastMessageStatus = c.getInt(col);
        }

        if (-1 < (col = c.getColumnIndex("message_date"))) {
            thread.mLastMessageDate = c.getLong(col);
        }
        if (-1 < (col = c.getColumnIndex("attachement_id"))) {
            thread.mSnippetAttachmentId = c.getInt(col);
        }
        if (-1 < (col = c.getColumnIndex("archived"))) {
            thread.mArchived = 1 == c.getInt(col);
        }
        if (-1 < (col = c.getColumnIndex("author"))) {
            thread.mAuthor = c.getString(col);
        }
        if (-1 < (col = c.getColumnIndex("server_message_id"))) {
            thread.mSnippetServerId = c.getString(col);
        }
        return thread;
    }

    public long getId() {
        return mId;
    }

    public Address getAddress() {
        return mAddress;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getSnippetServerId() {
        return mSnippetServerId;
    }

    public String getDraft() {
        return mDraft;
    }

    /**
     * True for a non-empty text draft or at least one drafted attachment. For example, an empty
     * draft with attachmentdraftcount 2 still counts.
     */
    public boolean hasAnyDraft() {
        return hasMessageDraft() || hasAttachmentDraft();
    }

    public boolean hasMessageDraft() {
        return !TextUtils.isEmpty(getDraft());
    }

    public boolean hasAttachmentDraft() {
        return mAttachmentDraftCount > 0;
    }

    /**
     * Returns the same value as getId.
     */
    public long getThreadId() {
        return mId;
    }

    public long getDate() {
        return mDate;
    }

    public boolean isRead() {
        return mRead;
    }

    public boolean isAttachmentCapable() {
        return mAttachmentCapable;
    }

    /**
     * A last message of type TYPE_OUTBOX counts as outgoing; every other value is treated as
     * incoming.
     */
    public boolean isOutgoing() {
        return mLastMessageType == Message.TYPE_OUTBOX;
    }

    public String getSnippetCharset() {
        return mSnippetCharset;
    }

    @ConversationType
    public int getConversationType() {
        return mConversationType;
    }

    public int getLastMessageStatus() {
        return mLastMessageStatus;
    }

    public long getLastMessageDate() {
        return mLastMessageDate;
    }

    public int getSnippetAttachmentId() {
        return mSnippetAttachmentId;
    }

    public boolean isArchived() {
        return mArchived;
    }

    public String getAuthor() {
        return mAuthor;
    }

    /**
     * Treats only positive ids as an attachment; 0, the default when attachement_id is absent,
     * means none.
     */
    public boolean hasAttachment() {
        return mSnippetAttachmentId > 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationType {
    }

    /**
     * Values held in mConversationType, read from the type column.
     */
    public static final int CONVERSATION_TYPE_CHAT = 0;

    public static final int CONVERSATION_TYPE_GROUP_CHAT = 1;

    public static final int CONVERSATION_TYPE_ADHOC_CHAT = 2;
}
