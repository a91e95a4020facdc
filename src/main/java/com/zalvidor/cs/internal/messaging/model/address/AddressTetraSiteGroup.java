/*
 * Defines the Tetra site group address by handing RadioAddress a RadioAddressFormats tagged
 * TYPE_TETRA_SITE_GROUP, so its id and system fields apply.
 */
package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.RadioAddressFormats;

/**
 * A Tetra site group.
 */
public final class AddressTetraSiteGroup extends RadioAddress {

    /**
     * Created once per class; every getFormats call returns this same instance, with its fixed
     * type and id-then-system field order.
     */
    private static final AbstractAddressFormats FORMATS = new RadioAddressFormats(TYPE_TETRA_SITE_GROUP);

    public AddressTetraSiteGroup(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }
}
