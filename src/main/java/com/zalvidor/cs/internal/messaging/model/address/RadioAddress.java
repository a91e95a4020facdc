package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.RadioAddressFormats;
import com.zalvidor.cs.messaging.model.Address;

/**
 * An address made of an id within a radio system; its subclasses give the type through their formats.
 */
public abstract class RadioAddress extends Address {

    RadioAddress(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public String getUserName() {
        return getFieldValue(getUserNameField());
    }

    @Override
    public String getUserNameField() {
        return RadioAddressFormats.ID_FIELD;
    }
}
