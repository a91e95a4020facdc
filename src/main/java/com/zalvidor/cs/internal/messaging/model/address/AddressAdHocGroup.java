package com.zalvidor.cs.internal.messaging.model.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.NameAddressFormats;
import com.zalvidor.cs.messaging.model.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ad hoc group: a list of member addresses, with no name fields of its own, so its JID and
 * UnsId are null.
 */
public final class AddressAdHocGroup extends Address {

    /**
     * Shared by all instances. Ad hoc groups use the name formats under their own type.
     */
    private static final AbstractAddressFormats FORMATS = new NameAddressFormats(TYPE_AD_HOC_GROUP);

    /**
     * Reads the type that starts the parcel, as Address.CREATOR hands it over, then the members
     * and the ignored flag.
     */
    public static final Parcelable.Creator<AddressAdHocGroup> CREATOR = new Parcelable.Creator<AddressAdHocGroup>() {
        @Override
        public AddressAdHocGroup createFromParcel(Parcel in) {
            // The type that writeToParcel writes first, read here and dropped. The order of type,
            // members, then flag must match writeToParcel.
            in.readInt();
            final AddressAdHocGroup group = new AddressAdHocGroup(in.createTypedArrayList(Address.CREATOR));
            group.setAddressIgnored(in.readInt() != 0);
            return group;
        }

        @Override
        public AddressAdHocGroup[] newArray(int size) {
            return new AddressAdHocGroup[size];
        }
    };

    private final List<Address> mMembers;

    public AddressAdHocGroup(List<Address> members) {
        // A copy, so later changes to the caller's list do not reach the group.
        mMembers = new ArrayList<>(members);
    }

    /**
     * @return the member addresses, in the order given.
     */
    public List<Address> getMembers() {
        // A read-only view that still follows the group's own list.
        return Collections.unmodifiableList(mMembers);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }

    /**
     * An ad hoc group has no name.
     */
    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getUserNameField() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAddressType());
        dest.writeTypedList(mMembers);
        dest.writeInt(isIgnored() ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && mMembers.equals(((AddressAdHocGroup) o).mMembers);
    }

    @Override
    public int hashCode() {
        // Equal groups have equal members, so their hashes agree.
        return mMembers.hashCode();
    }
}
