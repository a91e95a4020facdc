/*
 * Holds one stored piece of an attachment, such as the file or its thumbnail. It records where the
 * piece lives remotely and locally, its size and processed size, MIME type, sha1, duration,
 * timestamp and an int status code. Parts are read from a database row by fromCursor, or filled by
 * setters when a new one is built. They cross process boundaries through Parcelable, where
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.zalvidor.cs.messaging.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttachmentPart implements Parcelable {

    /**
     * Source-only marker for the STATUS_ values below; it annotates setStatus's parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Status codes run from 0 to 12 and are held as plain ints in mStatus. Within this class, only
     * STATUS_FAILED_BLACKLISTED is tested, by isBlacklisted.
     */
    public static final int STATUS_NOT_SENT = 0;

    public static final int STATUS_SEND_FAILED = 1;

    public static final int STATUS_SENDING = 2;

    public static final int STATUS_SENT = 3;

    public static final int STATUS_DOWNLOADED = 4;

    public static final int STATUS_DOWNLOAD_FAILED = 5;

    public static final int STATUS_DOWNLOADING = 6;

    public static final int STATUS_NOT_DOWNLOADED = 7;

    public static final int STATUS_WAITING_FOR_DOWNLOAD_APPROVE = 8;

    public static final int STATUS_DOWNLOAD_APPROVED = 9;

    public static final int STATUS_AUTO_GENERATED = 10;

    public static final int STATUS_FILE_EXPIRED = 11;

    public static final int STATUS_FAILED_BLACKLISTED = 12;

    @SuppressWarnings("checkstyle:javadocmethod")
    public static final Creator<AttachmentPart> CREATOR = new Creator<AttachmentPart>() {
        @Override
        public AttachmentPart createFromParcel(final Parcel source) {
            return new AttachmentPart(source);
        }

        @Override
        public AttachmentPart[] newArray(final int size) {
            return new AttachmentPart[size];
        }
    };

    private long mId;

    private String mLocalDirectoryPath;

    private String mResourceUri;

    private int mSize;

    private int mProcessedSize;

    private String mMimeType;

    private String mSha1;

    private String mFileName;

    private long mDuration;

    private int mStatus;

    private long mTimestamp;

    public AttachmentPart() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with mResourceUri last.
     * Reordering one side without the other shifts every later field.
     */
    private AttachmentPart(final Parcel in) {
        mId = in.readLong();
        mLocalDirectoryPath = in.readString();
        mSize = in.readInt();
        mProcessedSize = in.readInt();
        mMimeType = in.readString();
        mSha1 = in.readString();
        mFileName = in.readString();
        mDuration = in.readLong();
        mStatus = in.readInt();
        mTimestamp = in.readLong();
        mResourceUri = in.readString();
    }

    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mId);
        dest.writeString(mLocalDirectoryPath);
        dest.writeInt(mSize);
        dest.writeInt(mProcessedSize);
        dest.writeString(mMimeType);
        dest.writeString(mSha1);
        dest.writeString(mFileName);
        dest.writeLong(mDuration);
        dest.writeInt(mStatus);
        dest.writeLong(mTimestamp);
        dest.writeString(mResourceUri);
    }

    /**
     * Returns null for a null or closed cursor, or when the cursor has no row at index p; for any
     * p of 0 or more this covers an empty cursor too. Each column is read only when present, so a
     * partial projection leaves the other fields at 0 or null. The cursor is left at position p.
     */
    public static AttachmentPart fromCursor(final Cursor c, final int p) {

        if (null == c || c.isClosed() || c.getCount() <= p) {
            return null;
        }

        if (c.getCount() == 0) {
            return null;
        }

        final AttachmentPart attachmentPart = new AttachmentPart();
        c.moveToPosition(p);

        int col;

        if (-1 < (col = c.getColumnIndex("_id"))) {
            attachmentPart.setId(c.getLong(col));
        }

        if (-1 < (col = c.getColumnIndex("local_directory_path"))
                ) {
            attachmentPart.setLocalDirectoryPath(c.getString(col));
        }

        if (-1 < (col = c.getColumnIndex("size"))) {
            attachmentPart.setSize(c.getInt(col));
        }

        if (-1 < (col = c.getColumnIndex("processed_size"))) {
            attachmentPart.setProcessedSize(c.getInt(col));
        }

        if (-1 < (col = c.getColumnIndex("mime_type"))) {
            attachmentPart.setMimeType(c.getString(col));
        }

        if (-1 < (col = c.getColumnIndex("sha1"))) {
            attachmentPart.setSha1(c.getString(col));
        }

        if (-1 < (col = c.getColumnIndex("file_name"))) {
            attachmentPart.setFileName(c.getString(col));
        }

        if (-1 < (col = c.getColumnIndex("duration"))) {
            attachmentPart.setDuration(c.getLong(col));
        }

        // The stored int is taken as it is, without checking that it is one of the STATUS_ values.
        if (-1 < (col = c.getColumnIndex("status"))) {
            attachmentPart.setStatus(c.getInt(col));
        }

        if (-1 < (col = c.getColumnIndex("timestamp"))) {
            attachmentPart.setTimestamp(c.getLong(col));
        }

        if (-1 < (col = c.getColumnIndex("resource_uri"))) {
            attachmentPart.setResourceUri(c.getString(col));
        }

        return attachmentPart;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(final int size) {
        mSize = size;
    }

    public int getProcessedSize() {
        return mProcessedSize;
    }

    public void setProcessedSize(final int processedSize) {
        this.mProcessedSize = processedSize;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mMimeType = mimeType;
    }

    public String getSha1() {
        return mSha1;
    }

    public void setSha1(final String sha1) {
        mSha1 = sha1;
    }

    public String getResourceUri() {
        return mResourceUri;
    }

    public void setResourceUri(final String uri) {
        mResourceUri = uri;
    }

    public String getLocalDirectoryPath() {
        return mLocalDirectoryPath;
    }

    public void setLocalDirectoryPath(final String localDirectoryPath) {
        mLocalDirectoryPath = localDirectoryPath;
    }

    /**
     * Joins the directory and the file name with the platform separator. For example, /data/files
     * and a.jpg give /data/files/a.jpg.
     */
    public String getLocalPath() {
        return mLocalDirectoryPath + File.separator + mFileName;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(final String fileName) {
        mFileName = fileName;
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        mId = id;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(final long duration) {
        mDuration = duration;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(final @Status int status) {
        mStatus = status;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(final long timestamp) {
        mTimestamp = timestamp;
    }

    public boolean isBlacklisted() {
        return mStatus == STATUS_FAILED_BLACKLISTED;
    }
}
