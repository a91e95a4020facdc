package com.zalvidor.cs.internal.messaging.model.address.format;

/**
 * Formats of the addresses made of one name: users, application users, static and application
 * groups, e.g. "o'neil@agency.org".
 */
public final class NameAddressFormats extends AbstractAddressFormats {

    /**
     * The name of the user or group.
     */
    public static final String NAME_FIELD = "NAME_FIELD";

    public NameAddressFormats(int addressType) {
        super(addressType, NAME_FIELD);
    }
}
