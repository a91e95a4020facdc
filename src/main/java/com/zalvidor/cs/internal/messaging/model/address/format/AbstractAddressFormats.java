package com.zalvidor.cs.internal.messaging.model.address.format;

/**
 * The JID and UnsId formats of one address type. Types of one shape share a subclass, which names
 * the fields the shape is made of, most specific first.
 */
public abstract class AbstractAddressFormats {

    /**
     * The field holding the agency domain; it follows the '@' in both formats.
     */
    public static final String AGENCY_DOMAIN_NAME_FIELD = "AGENCY_DOMAIN_NAME_FIELD";

    /**
     * Only carried for addressType(); neither format depends on it.
     */
    private final int mAddressType;
    /**
     * Both formats keep the same fields array, so it must not change after construction.
     */
    private final AddressFormat mJidAddressFormat;
    private final AddressFormat mUnsIdAddressFormat;

    /**
     * @param addressType one of the Address.TYPE_* values.
     * @param fields      the name fields of the shape, most specific first.
     */
    protected AbstractAddressFormats(int addressType, String... fields) {
        mAddressType = addressType;
        // A JID joins its fields with '.', and its parser undoes the \27 escaping of the JID;
        // the UnsId form joins them with ':' and is never escaped.
        mJidAddressFormat = new AddressFormat(fields, '.', true);
        mUnsIdAddressFormat = new AddressFormat(fields, ':', false);
    }

    public int addressType() {
        return mAddressType;
    }

    public AddressFormat getJidAddressFormat() {
        return mJidAddressFormat;
    }

    public AddressFormat getUnsIdAddressFormat() {
        return mUnsIdAddressFormat;
    }
}
