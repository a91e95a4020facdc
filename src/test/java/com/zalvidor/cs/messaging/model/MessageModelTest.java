/*
 * Round-trips the messaging models. A Message goes through ContentValues into SQLite and back via
 * fromCursor. Attachments are built from XMPP file URLs, with their rules on valid URLs. Message,
 * Attachment, Status and ConnectionState are each written to a parcel and read back.
 */
package com.zalvidor.cs.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvidor.cs.internal.messaging.model.address.AddressUser;
import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.presence.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageModelTest {

    /**
     * Sets every field the checks below read. The operational status goes in as the integer 255.
     */
    private static Message message() {
        return new Message.Builder(Message.TYPE_OUTBOX, "hello", new AddressUser("bob@agency.org", true))
                .setMessageID(7).setType(Message.TYPE_OUTBOX).setStatus(Message.STATUS_SENT)
                .setDate(1000L).setThreadId(3).setServerMessageId("srv-1").setRead(true)
                .setPdmValue(4).setOperationalStatus(255).build();
    }

    @Test
    public void messageFromCursorReadsTheRowWithItsAddress() {
        Message message = message();
        ContentValues cv = message.toContentValues();
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table's columns are taken from the ContentValues keys, so the schema always matches
        // what toContentValues writes.
        db.execSQL("CREATE TABLE m (" + String.join(",", cv.keySet()) + ")");
        db.insert("m", null, cv);
        try (Cursor c = db.query("m", null, null, null, null, null, null)) {
            Message back = Message.fromCursor(c, 0);
            assertEquals(message, back);
            assertEquals(7, back.getId());
            assertEquals(3, back.getThreadId());
            // The operational status stored as 255 reads back as the hex string "ff".
            assertEquals("ff", back.getOperationalStatus());
            assertEquals(new AddressUser("bob@agency.org", true), back.getAddress());
            // Position 5 is past the single row. fromCursor then returns a message with id -1
            // rather than null or an exception.
            assertEquals(-1, Message.fromCursor(c, 5).getId());
        }
    }

    @Test
    public void xmppAttachmentPairNeedsWebUrls() {
        // An empty thumbnail URL leaves the thumbnail null. The sha1 is the attachment URL's last
        // path segment, and the file name is the one passed in.
        Attachment attachment = Attachment.createAttachmentThumbnailPairForXmpp(
                "http://files.agency.org/up/abc123", "", "photo.png");
        assertEquals("abc123", attachment.getAttachment().getSha1());
        assertEquals("photo.png", attachment.getAttachment().getFileName());
        assertNull(attachment.getThumbnail());
        attachment = Attachment.createAttachmentThumbnailPairForXmpp(
                "https://files.agency.org/up/abc123", "https://files.agency.org/th/def", "photo.png");
        assertEquals("def", attachment.getThumbnail().getSha1());
        // Each pair must throw IllegalArgumentException: an empty attachment URL, an attachment
        // that is not a URL, and a valid attachment with a thumbnail that is not a URL.
        for (String[] bad : new String[][]{{"", ""}, {"not a url", ""}, {"http://files.agency.org/a", "no url"}}) {
            try {
                Attachment.createAttachmentThumbnailPairForXmpp(bad[0], bad[1], "photo.png");
                fail(bad[0] + " / " + bad[1] + " accepted");
            } catch (IllegalArgumentException expected) {
                // expected
            }
        }
    }

    @Test
    public void modelsSurviveParcels() {
        Message message = message();
        assertEquals(message, unparcel(message, Message.CREATOR));

        Attachment attachment = Attachment.createAttachmentThumbnailPairForXmpp(
                "http://files.agency.org/up/abc123", "", "photo.png");
        // Ids set after creation are carried through the parcel too.
        attachment.setAttachmentId(5);
        attachment.setMessageId(7);
        Attachment attachmentBack = unparcel(attachment, Attachment.CREATOR);
        assertEquals(attachment, attachmentBack);
        assertEquals("http://files.agency.org/up/abc123", attachmentBack.getAttachment().getResourceUri());
        assertNull(attachmentBack.getThumbnail());

        Status status = unparcel(Status.create("sip:bob@agency.org", "sip:pa@agency.org", "open", "note", null), Status.CREATOR);
        assertEquals("sip:bob@agency.org", status.entityUri);
        assertEquals("sip:pa@agency.org", status.updatedFrom);
        assertEquals("open", status.status);
        assertEquals("note", status.note);
        // A null until field survives the parcel as null.
        assertNull(status.until);

        assertEquals(ConnectionState.DISCONNECTED_NO_NETWORK,
                unparcel(ConnectionState.DISCONNECTED_NO_NETWORK, ConnectionState.CREATOR));
    }

    /**
     * Generic parcel round trip. The parcel is rewound before reading, and the read goes through
     * the given creator.
     */
    private static <T extends Parcelable> T unparcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
