/*
 * Defines the static group address by handing NameAddress a NameAddressFormats tagged
 * TYPE_STATIC_GROUP, so the address holds one name field.
 */
package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.NameAddressFormats;

/**
 * A static group.
 */
public final class AddressStaticGroup extends NameAddress {

    /**
     * Created once per class; every getFormats call returns this same instance, with its fixed
     * type and single name field.
     */
    private static final AbstractAddressFormats FORMATS = new NameAddressFormats(TYPE_STATIC_GROUP);

    public AddressStaticGroup(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }
}
