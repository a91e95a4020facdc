/*
 * Application user address. Parsing and storage come from NameAddress through the two-argument
 * constructor; a single shared NameAddressFormats built for TYPE_APPLICATION_USER supplies the
 * formats.
 */
package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.NameAddressFormats;

/**
 * An application user.
 */
public final class AddressApplicationUser extends NameAddress {

    /**
     * Built once and shared by every instance, since it depends only on the type.
     */
    private static final AbstractAddressFormats FORMATS = new NameAddressFormats(TYPE_APPLICATION_USER);

    public AddressApplicationUser(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }
}
