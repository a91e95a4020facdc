package com.zalvidor.cs.presence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An immutable class facilitating the storage of presence status for a given
 * presentity URI (a URI identifying a contact) and a PA URI (a URI indicating
 * a PA that provides service for the contact).
 */
public class Status implements Parcelable {
    /** The URI of the contact. */
    public final String entityUri;

    /** The URI of the PA server updating this status. */
    public final String updatedFrom;

    /** The contact's presence status. */
    public final String status;

    /** If present, the presence note. */
    public final String note;

    /** If present, the availability expiry time. */
    public final String until;

    /**
     * Creates a status object with the given fields.
     *
     * @param entityUri  the presentity URI (a URI identifying a contact)
     * @param updatedFrom  the PA URI (a URI indicating the source of the update)
     * @param status  the contact's presence status
     */
    public static Status create(String entityUri, String updatedFrom,
                                String status) {
        // Delegates with null note and until, so both factory paths end in the same constructor.
        return create(entityUri, updatedFrom, status, null, null);
    }

    /**
     * Creates a status object with the given fields.
     *
     * @param entityUri  the presentity URI (a URI identifying a contact)
     * @param updatedFrom  the PA URI (a URI indicating the source of the update)
     * @param status  the contact's presence status
     * @param note  an optional note field (may be null)
     * @param until  an optional timestamp (may be null)
     */
    public static Status create(String entityUri, String updatedFrom,
                                String status, String note, String until) {
        return new Status(entityUri, updatedFrom, status, note, until);
    }

    /**
     * Private so instances come only from create or CREATOR; fields are stored as given with no
     * null checks, so any of them may be null.
     */
    private Status(String entityUri, String updatedFrom,
                   String status, String note, String until) {
        this.entityUri = entityUri;
        this.updatedFrom = updatedFrom;
        this.status = status;
        this.note = note;
        this.until = until;
    }

    /**
     * Used by CREATOR to read a Status from a Parcel.
     *
     * @param in  a Parcel representing a Status
     */
    private Status(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; reordering or adding a
        // field on one side only shifts every later value into the wrong field.
        entityUri = in.readString();
        updatedFrom = in.readString();
        status = in.readString();
        note = in.readString();
        until = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: entityUri, updatedFrom, status, note,
        // until. Null strings round-trip as null, so the optional note and until need no marker.
        dest.writeString(entityUri);
        dest.writeString(updatedFrom);
        dest.writeString(status);
        dest.writeString(note);
        dest.writeString(until);
    }

    /**
     * Reads data from a parcel and generates a new instance of the Status
     * class filled with that data.
     */
    public static final Parcelable.Creator<Status> CREATOR
            = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in);
        }

        @Override
        public Status[] newArray(int size) {
            // Returns an array of nulls sized for the Parcelable framework to fill.
            return new Status[size];
        }
    };
}
