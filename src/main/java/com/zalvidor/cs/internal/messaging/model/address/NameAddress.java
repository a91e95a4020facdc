package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.NameAddressFormats;
import com.zalvidor.cs.messaging.model.Address;

/**
 * An address made of one name; its subclasses give the type through their formats.
 */
public abstract class NameAddress extends Address {

    NameAddress(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public String getUserName() {
        return getFieldValue(getUserNameField());
    }

    /**
     * There is only one field, so the user name is everything before the last '@', separators
     * included.
     */
    @Override
    public String getUserNameField() {
        return NameAddressFormats.NAME_FIELD;
    }
}
