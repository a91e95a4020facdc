/*
 * Defines the address of undefined type by handing NameAddress a NameAddressFormats tagged
 * TYPE_UNDEFINED, so it holds one name field.
 */
package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.NameAddressFormats;

/**
 * An address of undefined type.
 */
public final class AddressUndefined extends NameAddress {

    /**
     * Created once per class; every getFormats call returns this same instance, with its fixed
     * type and single name field.
     */
    private static final AbstractAddressFormats FORMATS = new NameAddressFormats(TYPE_UNDEFINED);

    public AddressUndefined(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }
}
