package com.zalvidor.cs.messaging.model;

import android.database.Cursor;

import com.zalvidor.cs.internal.messaging.model.address.AddressAdHocGroup;
import com.zalvidor.cs.internal.messaging.model.address.AddressApplicationGroup;
import com.zalvidor.cs.internal.messaging.model.address.AddressApplicationUser;
import com.zalvidor.cs.internal.messaging.model.address.AddressAstroDevice;
import com.zalvidor.cs.internal.messaging.model.address.AddressAstroSiteGroup;
import com.zalvidor.cs.internal.messaging.model.address.AddressAstroTg;
import com.zalvidor.cs.internal.messaging.model.address.AddressStaticGroup;
import com.zalvidor.cs.internal.messaging.model.address.AddressTetraDevice;
import com.zalvidor.cs.internal.messaging.model.address.AddressTetraSiteGroup;
import com.zalvidor.cs.internal.messaging.model.address.AddressTetraTg;
import com.zalvidor.cs.internal.messaging.model.address.AddressUndefined;
import com.zalvidor.cs.internal.messaging.model.address.AddressUser;

import java.util.Collections;

/**
 * Creates the address of the concrete class that matches an address type.
 */
public final class AddressFactory {

    private AddressFactory() {
    }

    /**
     * Creates an address of the given type from its JID.
     *
     * @param jid  the JID, possibly with its single quotes escaped as \27.
     * @param type one of the Address.TYPE_* values; an unknown type gives an undefined address.
     * @return the address. An ad hoc group has no JID form and comes back without members.
     */
    public static Address createAddressUsingJidFormat(String jid, @Address.Type int type) {
        // Every branch that reads the JID passes true for useJidType, since the input here is
        // always a JID.
        switch (type) {
            case Address.TYPE_USER:
                return new AddressUser(jid, true);
            case Address.TYPE_STATIC_GROUP:
                return new AddressStaticGroup(jid, true);
            case Address.TYPE_APPLICATION_GROUP:
                return new AddressApplicationGroup(jid, true);
            case Address.TYPE_ASTRO_TG:
                return new AddressAstroTg(jid, true);
            case Address.TYPE_ASTRO_SITE_GROUP:
                return new AddressAstroSiteGroup(jid, true);
            case Address.TYPE_ASTRO_DEVICE:
                return new AddressAstroDevice(jid, true);
            case Address.TYPE_TETRA_TG:
                return new AddressTetraTg(jid, true);
            case Address.TYPE_TETRA_SITE_GROUP:
                return new AddressTetraSiteGroup(jid, true);
            case Address.TYPE_TETRA_DEVICE:
                return new AddressTetraDevice(jid, true);
            // The JID is ignored here: an ad hoc group is built from its members, and none are
            // known.
            case Address.TYPE_AD_HOC_GROUP:
                return new AddressAdHocGroup(Collections.<Address>emptyList());
            case Address.TYPE_APPLICATION_USER:
                return new AddressApplicationUser(jid, true);
            // An unknown type keeps its JID as one name instead of failing, so any type value read
            // from a row still gives an address.
            default:
                return new AddressUndefined(jid, true);
        }
    }

    /**
     * Reads the address of a row, from the columns that {@link Address#toContentValues()} writes.
     *
     * @return the address, or null if the cursor has no address_type column or no such row.
     */
    public static Address getFromCursor(Cursor c, int position) {
        // getColumnIndex gives -1 when the column is missing, and that is checked before the
        // cursor moves.
        final int typeColumn = c.getColumnIndex("address_type");
        // moveToPosition also leaves the cursor on that row for the caller.
        if (typeColumn < 0 || !c.moveToPosition(position)) {
            return null;
        }
        // Unlike address_type, a missing jid_address column makes getColumnIndexOrThrow throw
        // IllegalArgumentException.
        final Address address = createAddressUsingJidFormat(
                c.getString(c.getColumnIndexOrThrow("jid_address")), c.getInt(typeColumn));
        // The ignored column is optional; without it the flag is not set.
        final int ignoredColumn = c.getColumnIndex("ignored");
        if (ignoredColumn >= 0) {
            // Only 1 marks the address ignored; 0 or any other value clears the flag.
            address.setAddressIgnored(1 == c.getInt(ignoredColumn));
        }
        return address;
    }
}
