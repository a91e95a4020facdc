package com.zalvidor.cs.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * POJO that represents a queued Chat Marker response that will be sent out at a later time.
 */
public class QueuedChatMarker {
    /**
     * Source-only retention, so the annotation is checked by lint and is gone at runtime. Stored
     * marker types are plain ints and nothing here forces them to be one of these.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MARKABLE, RECEIVED, DISPLAYED, ACKNOWLEDGED})
    public @interface Xep333Elements {}
    public static final int MARKABLE        = 1;
    public static final int RECEIVED        = 2;
    public static final int DISPLAYED       = 3;
    public static final int ACKNOWLEDGED    = 4;

    private String mStanzaId;
    /**
     * Stays at -1 until an id is assigned, such as a row id after an insert.
     */
    private long mId = -1;
    private int mMarkerType;
    private long mDateTime;

    public QueuedChatMarker(String stanzaId, int markerType, long dateTime) {
        mStanzaId = stanzaId;
        mMarkerType = markerType;
        mDateTime = dateTime;
    }

    /**
     * Gets the date and time associated with the queued chat marker.
     *
     * @return The date and time associated with the queued chat marker.
     */
    public long getDateTime() {
        return mDateTime;
    }

    /**
     * Gets the id associated with the queued chat marker. Ids are only valid when the object is
     * extracted from a database or put into a database.
     *
     * @return The id associated with the queued chat marker.
     */
    public long getId() {
        return mId;
    }

    /**
     * Sets the id associated with the queued chat marker.
     *
     * @param id The id to set the queued chat marker to.
     */
    public void setId(long id) {
        mId = id;
    }

    /**
     * Gets the stored marker type.
     *
     * @return The stored marker type.
     */
    @Xep333Elements
    public int getMarkerType() {
        return mMarkerType;
    }

    /**
     * Gets the stored reference id.
     *
     * @return The stored reference id.
     */
    public String getStanzaId() {
        return mStanzaId;
    }

    /**
     * Populates a {@link QueuedChatMarker} from an existing cursor. Returns null if the cursor is
     * null, closed or does not contain the requested position. Columns missing from the cursor
     * leave the corresponding values at their defaults.
     *
     * @param fromCursor A cursor holding the queued chat marker rows.
     * @param position The position within the cursor the chat marker is located.
     * @return The {@link QueuedChatMarker} pertaining to the requested position, or null.
     */
    public static QueuedChatMarker fromCursor(Cursor fromCursor, int position) {
        // position is zero-based, so a cursor with 3 rows accepts positions 0 to 2. Any position
        // of 3 or more gives null.
        if (null != fromCursor && !fromCursor.isClosed() && fromCursor.getCount() > position) {
            int dataIndex;
            String stanzaId = null;
            // The row id is read with getInt, so an _ID above Integer.MAX_VALUE would be truncated
            // before reaching the long field.
            int id = -1;
            long dateTime = 0;
            // -1 is the value left when marker_type is absent. It lies outside the defined marker
            // constants.
            int markerType = -1;
            fromCursor.moveToPosition(position);
            dataIndex = fromCursor.getColumnIndex(BaseColumns._ID);
            if (-1 < dataIndex) {
                id = fromCursor.getInt(dataIndex);
            }
            dataIndex = fromCursor.getColumnIndex("server_id");
            if (-1 < dataIndex) {
                stanzaId = fromCursor.getString(dataIndex);
            }
            dataIndex = fromCursor.getColumnIndex("date_time");
            if (-1 < dataIndex) {
                dateTime = fromCursor.getLong(dataIndex);
            }
            dataIndex = fromCursor.getColumnIndex("marker_type");
            if (-1 < dataIndex) {
                markerType = fromCursor.getInt(dataIndex);
            }

            QueuedChatMarker queuedChatMarker = new QueuedChatMarker(stanzaId, markerType, dateTime);
            queuedChatMarker.setId(id);
            return queuedChatMarker;
        }
        return null;
    }

    /**
     * Builds a {@link ContentValues} that contains the details of the queued chat marker.
     *
     * @return A {@link ContentValues} that contains the details of the chat marker.
     */
    public ContentValues toContentValues() {
        // The id is left out so the database can assign it on insert, or it can go in a selection
        // on update.
        ContentValues cv = new ContentValues();
        cv.put("marker_type", mMarkerType);
        cv.put("date_time", mDateTime);
        cv.put("server_id", mStanzaId);
        return cv;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QueuedChatMarker)) {
            return false;
        }

        // The id takes part in equality, so a marker before insert (id -1) is not equal to the
        // same marker read back with its row id.
        return  Objects.equals(mId, ((QueuedChatMarker) other).mId) &&
                Objects.equals(mMarkerType, ((QueuedChatMarker) other).mMarkerType) &&
                Objects.equals(mDateTime, ((QueuedChatMarker) other).mDateTime) &&
                Objects.equals(mStanzaId, ((QueuedChatMarker) other).mStanzaId);
    }

    @Override
    public int hashCode() {
        //Standard hash code building with prime multipliers.
        int result = 37;
        result = 31 * result + mMarkerType;
        // The long is folded into an int by XOR-ing its high and low 32 bits, the same way
        // Long.hashCode does it.
        result = 31 * result + (int) (mId ^ (mId >>> 32));
        result = 31 * result + (int) (mDateTime ^ (mDateTime >>> 32));
        result = 31 * result + (mStanzaId != null ? mStanzaId.hashCode() : 0);
        return result;
    }
}
