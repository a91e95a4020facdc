package com.zalvidor.cs.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ConnectionState indicates the state of the connection as of the time the parent ConnectionStateMsg status object was created.
 * These states can be checked for equality but should not be treated otherwise as inequality it does not necessarily indicate a superior/subordinate relationship.
 * ConnectionStateProvider implementers are required to use these types for their connection state enums.
 *
 */
public enum ConnectionState implements Parcelable {

    /** A connection exists. */
    CONNECTED,

    /** Disconnected, the connection is not allowed. */
    DISCONNECTED_DISALLOWED, 

    /**
     * Disconnected, there is no network available.
     */
    DISCONNECTED_NO_NETWORK,

    /** The device is in the process of connecting. */
    DISCONNECTED_CONNECTING,

    /**
     * The device is in a disabled state, it can't connect to anything.
     */
    DISABLED;

    /** The creator object to create a ConnectionState via the parcelable contract. */
    public static final Parcelable.Creator<ConnectionState> CREATOR = new Creator<ConnectionState>() {
        @Override
        public ConnectionState createFromParcel(final Parcel in) {
            // Reads back the enum name written by writeToParcel. An unknown name throws
            // IllegalArgumentException.
            return ConnectionState.valueOf(in.readString());
        }

        @Override
        public ConnectionState[] newArray(final int size) {
            return new ConnectionState[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The constant is written by name, not by ordinal, so reordering the constants does not
        // change how parcels are read.
        dest.writeString(this.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
