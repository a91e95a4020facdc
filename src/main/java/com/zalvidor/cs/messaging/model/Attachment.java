/*
 * Models one message attachment as a pair of AttachmentPart records: the file itself and an
 * optional thumbnail, plus the attachment row id and the ids of the message it belongs to.
 * Instances come from three paths. fromCursor reads a row and resolves each part id through a
 * content provider query. createAttachmentThumbnailPairForXmpp builds a new pair from remote URIs
 * after validating them. The Parcel constructor rebuilds one from what writeToParcel wrote.
 * Equality and hashing use only the attachment id and the message id, so two instances with
 * different parts but the same ids are equal.
 */
package com.zalvidor.cs.messaging.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvidor.cs.internal.messaging.MessagingContract;
import com.zalvidor.cs.internal.messaging.model.helper.Patterns;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Attachment implements Parcelable {

    @SuppressWarnings("checkstyle:javadocmethod")
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(final Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(final int size) {
            return new Attachment[size];
        }
    };

    /**
     * Stays null when the row has no attachment_id column or the part query returns no row.
     */
    private AttachmentPart mAttachmentPart;

    /**
     * Stays null when no thumbnail URI or thumbnail_id column is given, or the thumbnail query
     * finds nothing.
     */
    private AttachmentPart mThumbnailPart;

    private long mAttachmentId;

    private long mMessageId;

    private String mServerMessageId;

    public Attachment() {
    }

    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Both parts go into one typed list in a fixed order, attachment then thumbnail, and the
        // Parcel constructor reads them back by index 0 and 1, so both sides must change together.
        dest.writeTypedList(Arrays.asList(mAttachmentPart, mThumbnailPart));
        dest.writeLong(mAttachmentId);
        dest.writeLong(mMessageId);
    }

    /**
     * Returns null when the cursor is null, closed, empty or has no row at index p. Each column is
     * optional, and an absent one leaves its field at 0 or null. The caller's cursor is left moved
     * to p.
     */
    public static Attachment fromCursor(final Context context, final Cursor c, final int p) {

        if (null == c || c.isClosed() || c.getCount() == 0 || c.getCount() <= p) {
            return null;
        }

        final Attachment attachment = new Attachment();
        c.moveToPosition(p);

        int col;

        if (-1 < (col = c.getColumnIndex("_id"))) {
            attachment.setAttachmentId(c.getLong(col));
        }

        if (-1 < (col = c.getColumnIndex("message_id"))) {
            attachment.setMessageId(c.getLong(col));
        }

        if (-1 < (col = c.getColumnIndex("server_message_id"))) {
            attachment.setServerMessageId(c.getString(col));
        }

        // This column holds the id of an AttachmentPart row, not this attachment's own _id. It is
        // appended to the parts content URI, so id 42 gives CONTENT_URI/42, and row 0 of that
        // query is read.
        if (-1 < (col = c.getColumnIndex("attachment_id"))) {
            final long attachmentPartId = c.getLong(col);
            final Uri uri = Uri.withAppendedPath(
                    MessagingContract.AttachmentsParts.CONTENT_URI, String.valueOf(attachmentPartId
            ));
            // try-with-resources closes the query cursor. If the resolver returns null, close is
            // skipped and AttachmentPart.fromCursor returns null, so the part is set to null.
            try (final Cursor attachmentByIdCursor = context.getContentResolver().query(uri, null,
                    null, null, null)) {
                final AttachmentPart attachmentPart = AttachmentPart.fromCursor(
                        attachmentByIdCursor, 0
                );
                attachment.setAttachment(attachmentPart);
            }

        }

        if (-1 < (col = c.getColumnIndex("thumbnail_id"))) {
            final long thumbnailPartId = c.getLong(col);
            final Uri uri = Uri.withAppendedPath(
                    MessagingContract.AttachmentsParts.CONTENT_URI, String.valueOf(thumbnailPartId
            ));
            try (final Cursor attachmentByIdCursor = context.getContentResolver().query(uri, null,
                    null, null, null)) {
                final AttachmentPart thumbnailPart = AttachmentPart.fromCursor(
                        attachmentByIdCursor, 0
                );
                attachment.setThumbnail(thumbnailPart);
            }
        }

        return attachment;
    }

    public AttachmentPart getAttachment() {
        return mAttachmentPart;
    }

    public void setAttachment(final AttachmentPart attachmentPart) {
        mAttachmentPart = attachmentPart;
    }

    public AttachmentPart getThumbnail() {
        return mThumbnailPart;
    }

    public void setThumbnail(final AttachmentPart thumbnailPart) {
        mThumbnailPart = thumbnailPart;
    }

    public long getAttachmentId() {
        return mAttachmentId;
    }

    public void setAttachmentId(final long attachmentId) {
        mAttachmentId = attachmentId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(final long messageId) {
        mMessageId = messageId;
    }

    public String getServerMessageId() {
        return mServerMessageId;
    }

    public void setServerMessageId(final String serverMessageId) {
        mServerMessageId = serverMessageId;
    }

    /**
     * The attachment URI is required and must match the web URL pattern. The thumbnail URI may be
     * null or empty, but if present it must match too. Any failure throws IllegalArgumentException
     * listing all three inputs. Each part's sha1 is the last path segment of its URI, and both ids
     * stay 0.
     */
    public static Attachment createAttachmentThumbnailPairForXmpp(
            final String attachmentFileUri,
            final String thumbnailFileUri,
            final String attachmentFileName) {
        final boolean isAttachmentFileValid = validateAttachmentInput(attachmentFileUri);
        final boolean isThumbnailFileValid = validateThumbnailInput(thumbnailFileUri);
        if (isAttachmentFileValid && isThumbnailFileValid) {
            final Attachment attachment = new Attachment();

            attachment.mAttachmentPart = new AttachmentPart();
            attachment.mAttachmentPart.setSha1(getShaFromRemotePath(attachmentFileUri));
            attachment.mAttachmentPart.setResourceUri(attachmentFileUri);
            attachment.mAttachmentPart.setFileName(attachmentFileName);
            attachment.mAttachmentPart.setTimestamp(System.currentTimeMillis());

            // A null or empty thumbnail URI, which validateThumbnailInput accepted, leaves
            // mThumbnailPart null.
            if (!TextUtils.isEmpty(thumbnailFileUri)) {
                attachment.mThumbnailPart = new AttachmentPart();
                attachment.mThumbnailPart.setSha1(
                        getShaFromRemotePath(thumbnailFileUri)
                );
                attachment.mThumbnailPart.setResourceUri(thumbnailFileUri);
                attachment.mThumbnailPart.setTimestamp(System.currentTimeMillis());
            }

            return attachment;
        } else {
            throw new IllegalArgumentException(
                    String.format(
                            Locale.getDefault(),
                            "Illegal input params: Attachment file uri: '%s', "
                                    + "Thumbnail file uri: '%s', Attachment file name: '%s'",
                            attachmentFileUri,
                            thumbnailFileUri,
                            attachmentFileName
                    ));
        }
    }

    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Attachment that = (Attachment) o;

        if (mAttachmentId != that.mAttachmentId) {
            return false;
        }
        return mMessageId == that.mMessageId;

    }

    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public int hashCode() {
        // Folds each 64-bit id into 32 bits by XOR of its high and low halves, then combines the
        // two with 31. For example, attachment id 5 and message id 7 give 5 * 31 + 7 = 162,
        // matching equals on the same fields.
        int result = (int) (mAttachmentId ^ (mAttachmentId >>> 32));
        result = 31 * result + (int) (mMessageId ^ (mMessageId >>> 32));
        return result;
    }

    /**
     * Returns the text after the last slash. String.split drops trailing empty strings, so both
     * a/b/abc and a/b/abc/ give abc.
     */
    private static String getShaFromRemotePath(final String remotePath) {
        final String[] parts = remotePath.split("/");

        return parts[parts.length - 1];
    }

    /**
     * Null or empty fails. Otherwise matches() requires the whole string, not just a substring, to
     * fit the pattern.
     */
    private static boolean validateAttachmentInput(final String attachmentFileUri) {
        if (TextUtils.isEmpty(attachmentFileUri)) {
            return false;
        }
        final Pattern webUrlPattern = getSdkBuildVersionDependantWebUrlPattern();
        final Matcher attachmentMatcher = webUrlPattern.matcher(attachmentFileUri);
        if (!attachmentMatcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the attachment check, a null or empty thumbnail URI passes; only a non-empty one is
     * matched.
     */
    private static boolean validateThumbnailInput(final String thumbnailFileUri) {
        final Pattern webUrlPattern = getSdkBuildVersionDependantWebUrlPattern();
        if (!TextUtils.isEmpty(thumbnailFileUri)) {
            final Matcher thumbnailMatcher = webUrlPattern.matcher(thumbnailFileUri);
            if (!thumbnailMatcher.matches()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API level 23 (M) the library's own Patterns.WEB_URL is used, and from 23 on the
     * platform's android.util.Patterns.WEB_URL, so validation can depend on the device's OS
     * version.
     */
    private static Pattern getSdkBuildVersionDependantWebUrlPattern() {
        final Pattern webUrlPattern;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webUrlPattern = Patterns.WEB_URL;
        } else {
            webUrlPattern = android.util.Patterns.WEB_URL;
        }
        return webUrlPattern;
    }

    /**
     * Reads in writeToParcel's order: the two-entry part list first, then the attachment id, then
     * the message id.
     */
    private Attachment(final Parcel in) {
        final List<AttachmentPart> attachmentParts = in.createTypedArrayList(
                AttachmentPart.CREATOR);
        mAttachmentPart = attachmentParts.get(0);
        mThumbnailPart = attachmentParts.get(1);

        mAttachmentId = in.readLong();
        mMessageId = in.readLong();
    }

}
