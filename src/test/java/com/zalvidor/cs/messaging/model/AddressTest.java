/*
 * Covers the Address model. It builds each address type from a JID and checks the derived JID,
 * domain, user name and UNS id. It checks equality and hash codes across letter case and a domain
 * present on one side only. It round-trips single addresses and ad hoc groups through parcels, and
 * stores an address in an in-memory SQLite table via ContentValues and reads it back through a
 * cursor.
 */
package com.zalvidor.cs.messaging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.zalvidor.cs.internal.messaging.model.address.AddressAdHocGroup;
import com.zalvidor.cs.internal.messaging.model.address.AddressTetraTg;
import com.zalvidor.cs.internal.messaging.model.address.AddressUser;
import com.zalvidor.cs.internal.messaging.model.address.format.RadioAddressFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The name JID holds an escape sequence that getUserName turns back into an apostrophe. The
     * radio JID holds two dot-separated ids.
     */
    private static final String NAME_JID = "o\\27neil@agency.org";
    private static final String RADIO_JID = "1234.5678@agency.org";

    @Test
    public void jidAndUnsIdOfEachTypeBuildBackToThemselves() {
        // Walks every type code from TYPE_USER to TYPE_APPLICATION_USER. Ad hoc groups are skipped
        // here, since they are built from a list of member addresses later in this file.
        for (int type = Address.TYPE_USER; type <= Address.TYPE_APPLICATION_USER; type++) {
            if (type == Address.TYPE_AD_HOC_GROUP) {
                continue;
            }
            // Types from TYPE_ASTRO_TG to TYPE_TETRA_DEVICE are radio addresses and get the two-id
            // JID.
            boolean radio = type >= Address.TYPE_ASTRO_TG && type <= Address.TYPE_TETRA_DEVICE;
            String jid = radio ? RADIO_JID : NAME_JID;
            Address address = AddressFactory.createAddressUsingJidFormat(jid, type);
            assertEquals(type, address.getAddressType());
            assertEquals(jid, address.getMessagingJid());
            assertEquals("agency.org", address.getDomain());
            assertEquals(radio ? "1234" : "o'neil", address.getUserName());
            String unsId = address.getMessagingUnsId();
            // For radio types the UNS id joins the two ids with a colon, so 1234.5678 becomes
            // 1234:5678. For names the escape is undone.
            assertEquals(radio ? "1234:5678@agency.org" : "o'neil@agency.org", unsId);
        }
        // Built from the colon form, the talkgroup gives back the dotted JID. SYSTEM_FIELD selects
        // the second id together with the domain.
        Address tg = new AddressTetraTg("1234:5678@agency.org", false);
        assertEquals(RADIO_JID, tg.getMessagingJid());
        assertEquals("5678@agency.org", tg.getSubJidString(RadioAddressFormats.SYSTEM_FIELD));
        // A radio address needs both of its ids.
        assertNull(new AddressTetraTg("1234@agency.org", true).getMessagingJid());
    }

    @Test
    public void equalityIgnoresCaseAndOneSidedDomain() {
        Address user = new AddressUser("Bob@Agency.org", true);
        assertEquals(user, new AddressUser("bob@agency.org", true));
        // Equality holds in both directions when only one side has a domain. The matching hash
        // codes show that neither the domain nor letter case feeds the hash.
        assertEquals(new AddressUser("bob", true), user);
        assertEquals(user, new AddressUser("bob", true));
        assertEquals(user.hashCode(), new AddressUser("BOB@agency.org", true).hashCode());
        assertEquals(user.hashCode(), new AddressUser("bob", true).hashCode());
        assertNotEquals(user, new AddressUser("bob@other.org", true));
        assertNotEquals(user, new AddressUser("alice@agency.org", true));
        // The same JID under a different address type is not equal.
        assertNotEquals(user, AddressFactory.createAddressUsingJidFormat("bob@agency.org", Address.TYPE_STATIC_GROUP));
    }

    @Test
    public void addressesAndAdHocGroupsSurviveParcels() {
        Address user = new AddressUser(NAME_JID, true);
        user.setAddressIgnored(true);
        Address back = unparcel(user);
        assertEquals(user, back);
        // The ignored flag is carried through the parcel as well as the address itself.
        assertTrue(back.isIgnored());
        assertEquals(0, user.describeContents());

        AddressAdHocGroup group = new AddressAdHocGroup(Arrays.asList(user, new AddressTetraTg(RADIO_JID, true)));
        Address groupBack = unparcel(group);
        // Unparcelling through the base Address.CREATOR restores the ad hoc group subclass.
        assertTrue(groupBack instanceof AddressAdHocGroup);
        assertEquals(group, groupBack);
        assertEquals(0, group.describeContents());
        // Groups with different member lists are not equal.
        assertNotEquals(group, new AddressAdHocGroup(Arrays.<Address>asList(user)));
    }

    @Test
    public void contentValuesRoundTripThroughCursor() {
        // A null path gives an in-memory database. The table's columns are the keys that
        // toContentValues writes.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE a (address_type INTEGER, jid_address TEXT, ignored INTEGER)");
        Address tg = new AddressTetraTg(RADIO_JID, true);
        tg.setAddressIgnored(true);
        db.insert("a", null, tg.toContentValues());
        try (Cursor c = db.query("a", null, null, null, null, null, null)) {
            // getFromCursor rebuilds the subclass from the stored type. Position 1 is past the
            // only row, and there it returns null.
            Address back = AddressFactory.getFromCursor(c, 0);
            assertTrue(back instanceof AddressTetraTg);
            assertEquals(tg, back);
            assertTrue(back.isIgnored());
            assertNull(AddressFactory.getFromCursor(c, 1));
        }
    }

    /**
     * Writes the address, rewinds the parcel to 0 so reading starts from the first byte, reads it
     * back through the base CREATOR, then recycles the parcel.
     */
    static Address unparcel(Address address) {
        Parcel parcel = Parcel.obtain();
        address.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Address back = Address.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return back;
    }
}
