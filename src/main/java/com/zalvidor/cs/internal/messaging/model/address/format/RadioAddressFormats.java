package com.zalvidor.cs.internal.messaging.model.address.format;

/**
 * Formats of the radio system addresses (Astro and Tetra talk groups, site groups and devices):
 * an id within its system, e.g. "1234.5678@agency.org".
 */
public final class RadioAddressFormats extends AbstractAddressFormats {

    /**
     * The id of the talk group, site group or device.
     */
    public static final String ID_FIELD = "ID_FIELD";

    /**
     * The id of the radio system the id belongs to.
     */
    public static final String SYSTEM_FIELD = "SYSTEM_FIELD";

    /**
     * The id comes before the system, so the JID "1234.5678" and the UnsId "1234:5678" both give
     * id 1234 and system 5678.
     */
    public RadioAddressFormats(int addressType) {
        super(addressType, ID_FIELD, SYSTEM_FIELD);
    }
}
