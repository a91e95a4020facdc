/*
 * Holds one message and converts it between three forms: a database cursor row (read by
 * fromCursor), a ContentValues map keyed by column name (written by toContentValues), and a Parcel
 * (written by writeToParcel and read back by the Parcel constructor through CREATOR). Instances
 * are created only by the nested Builder or the Parcel constructor. fromCursor fills a Builder one
 * column at a time, using an index array that getMessageCursorColumns builds once per Cursor and
 * keeps in a static weak cache. The Parcel read order must match the write order field for field.
 * Id, subject, body, author and address are fixed once built, while the other fields stay
 * changeable through setters.
 */
package com.zalvidor.cs.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.WeakHashMap;

/**
 * Represents the Message model.
 * Has the builder to incrementally build and construct a Message object.
 */
public class Message implements Parcelable {

    /**
     * Conversation and message type values; isValid accepts a message only when its conversation
     * type is one of these three.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_INBOX = 1;
    public static final int TYPE_OUTBOX = 2;

    /**
     * Status values from zero to nine, stored as plain ints in the status column and the Parcel.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_STORED = 3;
    public static final int STATUS_DELIVERED = 4;
    public static final int STATUS_DRAFT = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_QUEUED = 7;
    public static final int STATUS_SEEN = 8;
    public static final int STATUS_ACKNOWLEDGED = 9;

    /**
     * SOURCE retention keeps this annotation out of the class files, so it only lets lint flag int
     * arguments or returns that are not one of the listed type constants; nothing checks it at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_ALL, TYPE_INBOX, TYPE_OUTBOX})
    public @interface Type {
    }

    /**
     * Lists all ten status constants for lint; the order inside the braces has no effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_NONE, STATUS_SENDING, STATUS_SENT,
            STATUS_DELIVERED, STATUS_DRAFT, STATUS_FAILED, STATUS_QUEUED, STATUS_SEEN, STATUS_ACKNOWLEDGED
        , STATUS_STORED})
    public @interface Status {
    }

    /**
     * Default id in Builder, so any message built without setMessageID, including the empty result
     * of fromCursor on a bad cursor, carries this value.
     */
    public static final long INVALID_MESSAGE_ID = -1L;

    /**
     * Makes one slot per enum constant (22 today), each set to -1, so a column that was never
     * looked up reads the same as a column missing from the cursor.
     */
    private static int[] getNewUninitializedIndexes() {
        // values() returns a fresh array on each call; only its length is used here, so the array
        // size tracks the enum when constants are added.
        int[] columnIndexes = new int[Message.MESSAGE_CURSOR_COLUMNS_FIELDS.values().length];
        Arrays.fill(columnIndexes, UNINITIALIZED_VALUE);
        return columnIndexes;
    }

    /**
     * Maps each Cursor to its column index array; WeakHashMap holds keys weakly, so an entry can
     * be dropped once the cursor is no longer strongly reachable elsewhere, and a later call for a
     * new cursor builds a fresh array.
     */
    private static final WeakHashMap<Cursor, int[]> MESSAGE_CURSOR_COLUMN_INDEXES_CACHE
            = new WeakHashMap<>();

    /**
     * Defines the database columns that are used to construct a Message.
     */
    private enum MESSAGE_CURSOR_COLUMNS_FIELDS {
        /**
         * Each constant's toString gives the database column name, used both as a ContentValues
         * key and for the cursor column lookup, while its ordinal is its slot in the index array;
         * reordering constants is harmless because slots are always written and read through
         * ordinal().
         */
        ID {
            @Override
            public String toString() {
                return "_id";
            }
        },
        CONVERSATION_TYPE {
            @Override
            public String toString() {
                return "conversation_type";
            }
        },
        TYPE {
            @Override
            public String toString() {
                return "message_type";
            }
        },
        STATUS {
            @Override
            public String toString() {
                return "status";
            }
        },
        SUBJECT {
            @Override
            public String toString() {
                return "subject";
            }
        },
        BODY {
            @Override
            public String toString() {
                return "body";
            }
        },
        AUTHOR {
            @Override
            public String toString() {
                return "author";
            }
        },
        DATE {
            @Override
            public String toString() {
                return "message_date";
            }
        },
        DATE_SENT {
            @Override
            public String toString() {
                return "date_sent";
            }
        },
        THREAD_ID {
            @Override
            public String toString() {
                return "thread_id";
            }
        },
        SERVER_THREAD_ID {
            @Override
            public String toString() {
                return "server_thread_id";
            }
        },
        SERVER_MESSAGE_ID {
            @Override
            public String toString() {
                return "server_message_id";
            }
        },
        /**
         * Stored through ContentValues as a boolean but read back by fromCursor as an int, where
         * only the value 1 counts as read.
         */
        READ {
            @Override
            public String toString() {
                return "message_read";
            }
        },
        ERROR_CODE {
            @Override
            public String toString() {
                return "error_code";
            }
        },
        CREATOR {
            @Override
            public String toString() {
                return "creator";
            }
        },
        ATTACHMENTS_COUNT {
            @Override
            public String toString() {
                return "attachments_count";
            }
        },
        EXPIRES {
            @Override
            public String toString() {
                return "expires";
            }
        },
        OPERATIONAL_STATUS {
            @Override
            public String toString() {
                return "operational_status";
            }
        },
        /**
         * Nullable column; fromCursor checks isNull so an empty cell stays null instead of
         * becoming zero.
         */
        PDM_VALUE {
            @Override
            public String toString() {
                return "pdm_value";
            }
        },
        /**
         * Column that backs mDateReceived, in both toContentValues and fromCursor.
         */
        DELIVERED_DATE_TIME {
            @Override
            public String toString() {
                return "delivered_date_time";
            }
        },
        DISPLAYED_DATE_TIME {
            @Override
            public String toString() {
                return "displayed_date_time";
            }
        },
        ACKNOWLEDGED_DATE_TIME {
            @Override
            public String toString() {
                return "acknowledged_date_time";
            }
        }
    }

    /**
     * Equals the -1 that Cursor.getColumnIndex returns for a missing column, so the test "index >
     * UNINITIALIZED_VALUE" means the column is present.
     */
    private static final int UNINITIALIZED_VALUE = -1;

    /**
     * Fixed at construction; INVALID_MESSAGE_ID unless the builder or cursor supplied an id.
     */
    private final long mId;
    private int mConversationType;
    private int mType;
    private int mStatus;
    private final String mSubject;
    private final String mBody;
    private final String mAuthor;
    /**
     * Must be non-null for isValid to pass and for toContentValues, which merges the address's own
     * values into the result.
     */
    private final Address mAddress;
    private long mDate;
    private long mDateSent;
    private long mThreadId;
    private String mServerThreadId;
    private String mServerMessageId;
    private int mAttachmentsCount;
    private long mExpires;
    /**
     * Kept as a hex string; the int setters convert with Integer.toHexString, the String setter
     * stores its argument as given.
     */
    private String mOperationalStatus;
    /**
     * Boxed so that "no value" (null) stays distinct from zero through the cursor, ContentValues
     * and Parcel paths.
     */
    private Integer mPdmValue;
    private long mDateReceived;
    private long mDateDisplayed;
    private long mDateAcknowledged;
    private boolean mRead;
    private int mErrorCode;
    private String mCreator;
    /**
     * Not set by the Builder; every new instance starts false and only markCarbonPrivate and
     * markCarbonPublic change it.
     */
    private boolean mIsCarbonPrivate;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read and corrupts the message.
     */
    protected Message(Parcel in) {
        mId = in.readLong();
        mConversationType = in.readInt();
        mType = in.readInt();
        mStatus = in.readInt();
        mSubject = in.readString();
        mBody = in.readString();
        mAuthor = in.readString();
        // readValue restores whatever writeValue recorded, including null, using the Address class
        // loader to resolve the stored type.
        mAddress = (Address) in.readValue(Address.class.getClassLoader());
        mDate = in.readLong();
        mDateSent = in.readLong();
        mThreadId = in.readLong();
        mServerThreadId = in.readString();
        mServerMessageId = in.readString();
        // The boolean travels as one byte; any non-zero byte reads as true.
        mRead = in.readByte() != 0;
        mErrorCode = in.readInt();
        mCreator = in.readString();
        mAttachmentsCount = in.readInt();
        mExpires = in.readLong();
        mOperationalStatus = in.readString();
        // readValue rather than readInt so that a null PDM value survives the round trip.
        mPdmValue = (Integer)in.readValue(Integer.class.getClassLoader());
        mDateReceived = in.readLong();
        mDateDisplayed = in.readLong();
        mDateAcknowledged = in.readLong();
    }

    /**
     * Copies each builder field once; later setter calls on the builder do not change a message
     * already built, though the Address object is shared by reference.
     */
    private Message(final Builder builder) {
        mId = builder.mID;
        mConversationType = builder.mConversationType;
        mType = builder.mType;
        mStatus = builder.mStatus;
        mSubject = builder.mMessageSubject;
        mBody = builder.mMessageBody;
        mAuthor = builder.mAuthor;
        mAddress = builder.mMessageAddress;
        mDate = builder.mDate;
        mDateSent = builder.mDateSent;
        mThreadId = builder.mThreadId;
        mServerThreadId = builder.mServerThreadId;
        mServerMessageId = builder.mServerMessageId;
        mRead = builder.mRead;
        mErrorCode = builder.mErrorCode;
        mCreator = builder.mCreator;
        mAttachmentsCount = builder.mAttachmentsCount;
        mExpires = builder.mExpires;
        mOperationalStatus = builder.mOperationalStatus;
        mPdmValue = builder.mPdmValue;
        mDateReceived = builder.mDateReceived;
        mDateDisplayed = builder.mDateDisplayed;
        mDateAcknowledged = builder.mDateAcknowledged;
    }

    /**
     * Android uses this creator to rebuild a Message, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Builds one key per column using the enum names, so the keys match the names fromCursor looks
     * up; the address's keys are merged in before the message body and the later fields.
     */
    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();

        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.ID.toString(), mId);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.CONVERSATION_TYPE.toString(), mConversationType);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.TYPE.toString(), mType);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.STATUS.toString(), mStatus);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.SUBJECT.toString(), mSubject);
        // mAddress is dereferenced here, so it must be non-null before calling this method.
        final ContentValues addressCV = mAddress.toContentValues();
        // putAll copies every address key; any message key with the same name written after this
        // line replaces the address value.
        cv.putAll(addressCV);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.BODY.toString(), mBody);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.AUTHOR.toString(), mAuthor);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.DATE.toString(), mDate);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.DATE_SENT.toString(), mDateSent);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.THREAD_ID.toString(), mThreadId);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_THREAD_ID.toString(), mServerThreadId);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_MESSAGE_ID.toString(), mServerMessageId);
        // ContentValues keeps a Boolean here; fromCursor later treats only an int 1 as true.
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.READ.toString(), mRead);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.ERROR_CODE.toString(), mErrorCode);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.CREATOR.toString(), mCreator);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.EXPIRES.toString(), mExpires);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.OPERATIONAL_STATUS.toString(), mOperationalStatus);
        // A null Integer is stored as a null value for the key, matching the isNull branch in
        // fromCursor.
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.PDM_VALUE.toString(), mPdmValue);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.DELIVERED_DATE_TIME.toString(), mDateReceived);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.DISPLAYED_DATE_TIME.toString(), mDateDisplayed);
        cv.put(MESSAGE_CURSOR_COLUMNS_FIELDS.ACKNOWLEDGED_DATE_TIME.toString(), mDateAcknowledged);

        return cv;
    }

    /**
     * Reads the row at position into a Builder column by column, setting only fields whose column
     * exists in the cursor and leaving builder defaults for the rest.
     */
    public static Message fromCursor(final Cursor c, final int position) {

        final Builder mb = new Builder();

        // The null test comes first so isClosed is never called on null; moveToPosition returns
        // false for a position past the end, so a three-row cursor asked for position 3 also lands
        // here.
        if (null == c || c.isClosed() || position < 0 || !c.moveToPosition(position)) {

            // The result has id INVALID_MESSAGE_ID, conversation type 0 and null body and address,
            // so isValid reports false for it.
            return mb.build();
        }
        // The address is built from the same row and position before the message columns are read.
        mb.setMessageAddress(AddressFactory.getFromCursor(c, position));

        // Looks up column indexes only on the first call for this cursor; later rows reuse the
        // cached array.
        final int[] messageCursorColumns = getMessageCursorColumns(c);
        int columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.ID.ordinal()];
        // Each block follows the same pattern: a missing column keeps the builder default, so a
        // cursor without "subject" yields a null subject and one without "_id" yields
        // INVALID_MESSAGE_ID.
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setMessageID(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.CONVERSATION_TYPE.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            final int conversationType = c.getInt(columnIndex);
            mb.setConversationType(conversationType);
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.TYPE.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setType(c.getInt(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.STATUS.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setStatus(c.getInt(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.SUBJECT.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setMessageSubject(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.BODY.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setMessageBody(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.AUTHOR.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setAuthor(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.DATE.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setDate(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.DATE_SENT.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setDateSent(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.THREAD_ID.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setThreadId(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_THREAD_ID.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setServerThreadId(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_MESSAGE_ID.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setServerMessageId(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.READ.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            // Only exactly 1 maps to true; 0, 2 or -1 all read as unread.
            boolean isRead = (1 == c.getInt(columnIndex));
            mb.setRead(isRead);
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.ERROR_CODE.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setErrorCode(c.getInt(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.CREATOR.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setCreator(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.ATTACHMENTS_COUNT.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setAttachmentsCount(c.getInt(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.EXPIRES.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setExpires(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.OPERATIONAL_STATUS.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setOperationalStatus(c.getString(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.PDM_VALUE.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            // The null check comes first so an empty cell becomes null rather than the int getInt
            // would return for it.
            if (c.isNull(columnIndex)) {
                mb.setPdmValue(null);
            } else {
                mb.setPdmValue(c.getInt(columnIndex));
            }
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.DELIVERED_DATE_TIME.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            // The delivered_date_time column fills the received date.
            mb.setDateReceived(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.DISPLAYED_DATE_TIME.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setDateDisplayed(c.getLong(columnIndex));
        }
        columnIndex = messageCursorColumns[MESSAGE_CURSOR_COLUMNS_FIELDS.ACKNOWLEDGED_DATE_TIME.ordinal()];
        if (columnIndex > UNINITIALIZED_VALUE) {
            mb.setDateAcknowledged(c.getLong(columnIndex));
        }
        return mb.build();
    }

    /**
     * True when the conversation type is TYPE_ALL, TYPE_INBOX or TYPE_OUTBOX and both address and
     * body are set; for example a conversation type of 3, or a null body, gives false.
     */
    public boolean isValid() {

        return ((mConversationType == Message.TYPE_ALL) || (mConversationType == Message.TYPE_OUTBOX) || (mConversationType == Message.TYPE_INBOX))
                && (null != mAddress) && (null != mBody);
    }

    public Address getAddress() {
        return mAddress;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public long getId() {
        return mId;
    }

    public String getMessageBody() {
        return mBody;
    }

    public long getDate() {
        return mDate;
    }

    public long getDateSent() {
        return mDateSent;
    }

    /**
     * Several fields stay changeable after construction through setters like this one, unlike id,
     * subject, body, author and address.
     */
    public void setDateSent(final long dateSent) {
        mDateSent = dateSent;
    }

    /**
     * Lint checks callers against the Type constants; the stored int is returned without
     * conversion.
     */
    @Type
    public int getType() {
        return mType;
    }

    public void setType(@Type int messageType) {
        mType = messageType;
    }

    @Status
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(@Status int status) {
        mStatus = status;
    }

    public long getThreadId() {
        return mThreadId;
    }

    public String getServerThreadId() {
        return mServerThreadId;
    }

    public void setServerThreadId(final String serverThreadId) {
        mServerThreadId = serverThreadId;
    }

    public int getAttachmentsCount() {
        return mAttachmentsCount;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(final boolean read) {
        mRead = read;
    }

    public String getServerMessageId() {
        return mServerMessageId;
    }

    public void setServerMessageId(String serverMessageId) {
        mServerMessageId = serverMessageId;
    }


    /**
     * Marks Carbon as private
     */
    public void markCarbonPrivate() {
        mIsCarbonPrivate = true;
    }

    /**
     * Marks Carbon as public
     */
    public void markCarbonPublic() {
        mIsCarbonPrivate = false;
    }

    /**
     * Reflects only the last markCarbonPrivate or markCarbonPublic call on this instance, false if
     * neither was called.
     */
    public boolean isCarbonPrivate() {
        return mIsCarbonPrivate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public long getExpires() {
        return mExpires;
    }

    public void setExpires(long expires) {
        mExpires = expires;
    }

    @Nullable
    public String getOperationalStatus() {
        return mOperationalStatus;
    }

    /**
     * Stores the code as lowercase hex without padding, so 255 becomes "ff" and -1 becomes
     * "ffffffff".
     */
    public void setOperationalStatus(int code) {
        mOperationalStatus = Integer.toHexString(code);
    }

    @Nullable
    public Integer getPdmValue() {
        return mPdmValue;
    }

    /**
     * Null clears the value and is kept distinct from zero.
     */
    public void setPdmValue(final Integer code) {
        mPdmValue = code;
    }

    public long getDateReceived() {
        return mDateReceived;
    }

    public void setDateReceived(long dateReceived) {
        this.mDateReceived = dateReceived;
    }

    public long getDateDisplayed() {
        return mDateDisplayed;
    }

    public void setDateDisplayed(long dateDisplayed) {
        this.mDateDisplayed = dateDisplayed;
    }

    public long getDateAcknowledged() {
        return mDateAcknowledged;
    }

    public void setDateAcknowledged(long dateAcknowledged) {
        this.mDateAcknowledged = dateAcknowledged;
    }

    public int getConversationType() {
        return mConversationType;
    }

    /**
     * Compares every field but mId, mStatus, mThreadId and mIsCarbonPrivate, so two rows
     * differing only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without reaching the field
        // checks.
        if (!(o instanceof Message)) {
            return false;
        }

        Message message = (Message) o;

        if (mDate != message.mDate) {
            return false;
        }
        if (mDateSent != message.mDateSent) {
            return false;
        }
        if (mErrorCode != message.mErrorCode) {
            return false;
        }
        if (mType != message.mType) {
            return false;
        }
        if (mRead != message.mRead) {
            return false;
        }
        // Null-safe comparison: two nulls count as equal, while null against a value does not.
        if (mServerThreadId != null ? !mServerThreadId.equals(message.mServerThreadId) : message.mServerThreadId != null) {
            return false;
        }
        if (mServerMessageId != null ? !mServerMessageId.equals(message.mServerMessageId) : message.mServerMessageId != null) {
            return false;
        }
        if (mConversationType != message.mConversationType) {
            return false;
        }
        if (mCreator != null ? !mCreator.equals(message.mCreator) : message.mCreator != null) {
            return false;
        }
        // Delegates to Address.equals, so two addresses match only as far as that method says they
        // do.
        if (mAddress != null ? !mAddress.equals(message.mAddress) : message.mAddress != null) {
            return false;
        }
        if (mBody != null ? !mBody.equals(message.mBody) : message.mBody != null) {
            return false;
        }
        if (mAuthor != null ? !mAuthor.equals(message.mAuthor) : message.mAuthor != null) {
            return false;
        }
        if (mSubject != null ? !mSubject.equals(message.mSubject) : message.mSubject != null) {
            return false;
        }
        if (mAttachmentsCount != message.mAttachmentsCount) {
            return false;
        }
        if (mExpires != message.mExpires) {
            return false;
        }
        if (mOperationalStatus != null ? !mOperationalStatus.equals(message.mOperationalStatus) : message.mOperationalStatus != null) {
            return false;
        }
        if (mPdmValue != null ? !mPdmValue.equals(message.mPdmValue) : message.mPdmValue != null) {
            return false;
        }
        if (mDateReceived != message.mDateReceived) {
            return false;
        }
        if (mDateDisplayed != message.mDateDisplayed) {
            return false;
        }
        if (mDateAcknowledged != message.mDateAcknowledged) {
            return false;
        }
        return true;
    }

    /**
     * Mixes only fields that equals also compares, so any two equal messages always get the same
     * hash.
     */
    @Override
    public int hashCode() {
        int result = mConversationType;
        result = 31 * result + mType;
        result = 31 * result + (mBody != null ? mBody.hashCode() : 0);
        result = 31 * result + (mAddress != null ? mAddress.hashCode() : 0);
        // Folds the 64-bit date into 32 bits by XOR of its halves; for example a date of
        // 0x100000002 gives 0x100000003, which the int cast truncates to 3.
        result = 31 * result + (int) (mDate ^ (mDate >>> 32));
        return result;
    }

    /**
     * Zero means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; any change here must
     * be made there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(mConversationType);
        dest.writeInt(mType);
        dest.writeInt(mStatus);
        dest.writeString(mSubject);
        dest.writeString(mBody);
        dest.writeString(mAuthor);
        // writeValue records the value's type and allows null, which readValue needs to restore
        // the Address or null.
        dest.writeValue(mAddress);
        dest.writeLong(mDate);
        dest.writeLong(mDateSent);
        dest.writeLong(mThreadId);
        dest.writeString(mServerThreadId);
        dest.writeString(mServerMessageId);
        // The boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mRead ? 1 : 0));
        dest.writeInt(mErrorCode);
        dest.writeString(mCreator);
        dest.writeInt(mAttachmentsCount);
        dest.writeLong(mExpires);
        dest.writeString(mOperationalStatus);
        // writeValue keeps a null PDM value distinct from zero.
        dest.writeValue(mPdmValue);
        dest.writeLong(mDateReceived);
        dest.writeLong(mDateDisplayed);
        dest.writeLong(mDateAcknowledged);
    }

    /**
     * Static method to get the list of Messages columns from a cursor.
     * Improves performance by storing a static cache of data for optimization
     *
     * @param cursor the cursor to get the column indexes from
     * @return An integer array containing the index matching a fields ordinal
     * within MESSAGE_CURSOR_COLUMNS_FIELDS mapped to the matching column index in the database
     */
    private static int[] getMessageCursorColumns(final Cursor cursor) {

        // A cache hit returns the same array from the first call, so the column lookups run once
        // per cursor.
        int[] cachedCursorColumnsIndexes = MESSAGE_CURSOR_COLUMN_INDEXES_CACHE.get(cursor);
        if (null == cachedCursorColumnsIndexes) {
            // Starts from all -1 slots so that any field not looked up below still reads as
            // absent.
            cachedCursorColumnsIndexes = getNewUninitializedIndexes();
            // getColumnIndex returns -1 when the cursor has no column with that name, so a missing
            // column just leaves -1 in the slot.
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.ID.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.ID.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.CONVERSATION_TYPE.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.CONVERSATION_TYPE.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.TYPE.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.TYPE.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.STATUS.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.STATUS.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.SUBJECT.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.SUBJECT.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.BODY.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.BODY.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.AUTHOR.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.AUTHOR.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.DATE.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.DATE.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.DATE_SENT.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.DATE_SENT.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.THREAD_ID.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.THREAD_ID.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_THREAD_ID.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_THREAD_ID.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_MESSAGE_ID.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.SERVER_MESSAGE_ID.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.READ.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.READ.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.ERROR_CODE.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.ERROR_CODE.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.CREATOR.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.CREATOR.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.ATTACHMENTS_COUNT.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.ATTACHMENTS_COUNT.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.EXPIRES.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.EXPIRES.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.OPERATIONAL_STATUS.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.OPERATIONAL_STATUS.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.PDM_VALUE.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.PDM_VALUE.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.DELIVERED_DATE_TIME.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.DELIVERED_DATE_TIME.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.DISPLAYED_DATE_TIME.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.DISPLAYED_DATE_TIME.toString());
            cachedCursorColumnsIndexes[MESSAGE_CURSOR_COLUMNS_FIELDS.ACKNOWLEDGED_DATE_TIME.ordinal()] = cursor.getColumnIndex(
                MESSAGE_CURSOR_COLUMNS_FIELDS.ACKNOWLEDGED_DATE_TIME.toString());
            // The cursor's column set is assumed not to change after this, since later calls reuse
            // these indexes without checking them.
            MESSAGE_CURSOR_COLUMN_INDEXES_CACHE.put(cursor, cachedCursorColumnsIndexes);
        }

        return cachedCursorColumnsIndexes;
    }

    /**
     * Collects field values through chained setters and hands them to the private Message
     * constructor in build(); nothing is checked at build time, so callers can use isValid
     * afterwards.
     */
    public static final class Builder {
        /**
         * A message built without an id reads as not yet stored.
         */
        private long mID = INVALID_MESSAGE_ID;
        /**
         * Defaults to 0, which equals TYPE_ALL, so a builder that never sets it still passes the
         * conversation type part of isValid.
         */
        private int mConversationType;
        private int mType = TYPE_ALL;
        private int mStatus = STATUS_NONE;
        private String mMessageSubject;
        private String mMessageBody;
        private String mAuthor;
        private Address mMessageAddress;
        private long mDate;
        private long mDateSent;

        private long mThreadId;
        private String mServerThreadId;
        private String mServerMessageId;
        private boolean mRead = false;
        private int mErrorCode;
        private String mCreator;
        private int mAttachmentsCount;
        private long mExpires;
        private String mOperationalStatus;
        private Integer mPdmValue;
        private long mDateReceived;
        private long mDateDisplayed;
        private long mDateAcknowledged;

        /**
         * Used by fromCursor, which fills fields from columns; other callers must use the public
         * constructor that takes body and address.
         */
        private Builder() {
            // hide default constructor
        }

        /**
         * Takes the three values isValid checks, so a message built with a known type and non-null
         * body and address is valid.
         */
        public Builder(final int conversationType, String messageBody, Address messageAddress) {
            this.mConversationType = conversationType;
            this.mMessageBody = messageBody;
            this.mMessageAddress = messageAddress;
        }

        public Builder setMessageID(final long id) {
            this.mID = id;
            return this;
        }

        public Builder setAuthor(String author) {
            this.mAuthor = author;
            return this;
        }

        public Builder setConversationType(final int conversationType) {
            this.mConversationType = conversationType;
            return this;
        }

        public Builder setType(final int type) {
            this.mType = type;
            return this;
        }

        public Builder setStatus(final int status) {
            this.mStatus = status;
            return this;
        }

        public Builder setMessageSubject(String messageSubject) {
            this.mMessageSubject = messageSubject;
            return this;
        }

        public Builder setMessageBody(String messageBody) {
            this.mMessageBody = messageBody;
            return this;
        }

        public Builder setMessageAddress(Address messageAddress) {
            this.mMessageAddress = messageAddress;
            return this;
        }

        public Builder setDate(final long date) {
            this.mDate = date;
            return this;
        }

        public Builder setDateSent(final long dateSent) {
            this.mDateSent = dateSent;
            return this;
        }

        public Builder setServerThreadId(final String serverThreadId) {
            this.mServerThreadId = serverThreadId;
            return this;
        }

        public Builder setServerMessageId(final String serverMessageId) {
            this.mServerMessageId = serverMessageId;
            return this;
        }

        public Builder setThreadId(final long threadId) {
            this.mThreadId = threadId;
            return this;
        }

        public Builder setRead(final boolean read) {
            mRead = read;
            return this;
        }

        public Builder setErrorCode(final int errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        public Builder setCreator(final String creator) {
            mCreator = creator;
            return this;
        }

        public Builder setAttachmentsCount(final int count) {
            mAttachmentsCount = count;
            return this;
        }

        public Builder setExpires(final long expires) {
            mExpires = expires;
            return this;
        }

        /**
         * Sets the expiry time to the current time plus the given number of seconds.
         */
        public Builder setTTLSeconds(final int ttlSeconds) {
            // Counts from the current local time; with a current time of 1,000,000 ms and 60
            // seconds the expiry becomes 1,060,000 ms, and a negative count gives a time in the
            // past.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.SECOND, ttlSeconds);

            // Goes through setExpires, so it replaces any expiry set earlier and a later
            // setExpires call replaces it.
            setExpires(calendar.getTimeInMillis());

            return this;
        }

        /**
         * Same conversion as Message.setOperationalStatus, for example 16 becomes "10".
         */
        public Builder setOperationalStatus(final int code) {
            // convert code to hex & set
            mOperationalStatus = Integer.toHexString(code);
            return this;
        }

        /**
         * Stores the string without checking that it is hex, so it should match the form the int
         * overload produces.
         */
        public Builder setOperationalStatus(final String hexCode) {
            // set hexCode directly
            mOperationalStatus = hexCode;
            return this;
        }

        public Builder setPdmValue(final Integer code) {
            mPdmValue = code;
            return this;
        }

        public Builder setDateReceived(long dateReceived) {
            this.mDateReceived = dateReceived;
            return this;
        }

        public Builder setDateDisplayed(long dateDisplayed) {
            this.mDateDisplayed = dateDisplayed;
            return this;
        }

        public Builder setDateAcknowledged(long dateAcknowledged) {
            this.mDateAcknowledged = dateAcknowledged;
            return this;
        }

        /**
         * Each call creates a new Message from the builder's current values, so one builder can
         * produce several messages.
         */
        public Message build() {
            return new Message(this);
        }
    }
}
