/*
 * Astro site group address. Parsing and storage come from RadioAddress through the two-argument
 * constructor; a single shared RadioAddressFormats built for TYPE_ASTRO_SITE_GROUP supplies the
 * formats.
 */
package com.zalvidor.cs.internal.messaging.model.address;

import com.zalvidor.cs.internal.messaging.model.address.format.AbstractAddressFormats;
import com.zalvidor.cs.internal.messaging.model.address.format.RadioAddressFormats;

/**
 * An Astro site group.
 */
public final class AddressAstroSiteGroup extends RadioAddress {

    /**
     * Built once and shared by every instance, since it depends only on the type.
     */
    private static final AbstractAddressFormats FORMATS = new RadioAddressFormats(TYPE_ASTRO_SITE_GROUP);

    public AddressAstroSiteGroup(String address, boolean useJidType) {
        super(address, useJidType);
    }

    @Override
    public AbstractAddressFormats getFormats() {
        return FORMATS;
    }
}
