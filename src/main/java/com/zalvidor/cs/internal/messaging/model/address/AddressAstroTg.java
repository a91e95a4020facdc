/*
 * Defines the Astro talk group address by handing RadioAddress a RadioAddressFormats tagged
 * TYPE_ASTRO_TG, so its id and system fields apply.
 */
package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.RadioAddressFormats;

/**
 * An Astro talk group.
 */
public final class AddressAstroTg extends RadioAddress {

    /**
     * Created once per class; every getFormats call returns this same instance, with its fixed
     * type and id-then-system field order.
     */
    private static final AbstractAddressFormats FORMATS = new RadioAddressFormats(TYPE_ASTRO_TG);

    public AddressAstroTg(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }
}
