/*
 * Converts between address text and a map of named fields, for one field list and separator.
 * Parsing optionally unescapes \27, cuts the domain off at the last '@', then needs exactly one
 * non-empty part per field; building joins the fields from a start index and adds the domain if
 * the map has one.
 */
package com.zalvidor.cs.internal.messaging.model.address.format;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One textual form of an address: its name fields joined by a separator, then '@' and the
 * agency domain when there is one, e.g. "1234.5678@agency.org".
 */
public final class AddressFormat implements AddressParser, AddressToStringBuilder {

    private final String[] mFields;
    private final char mSeparator;
    private final boolean mJidEscaped;

    AddressFormat(String[] fields, char separator, boolean jidEscaped) {
        mFields = fields;
        mSeparator = separator;
        mJidEscaped = jidEscaped;
    }

    public AddressParser getParser() {
        return this;
    }

    public AddressToStringBuilder getAddressToStringBuilder() {
        return this;
    }

    @Override
    public Map<String, String> getFieldsValues(String address) {
        if (address == null) {
            return null;
        }
        // Unescaping happens before the '@' search, so a \27 anywhere, in names or domain, becomes
        // a quote.
        String names = mJidEscaped ? address.replace("\\27", "'") : address;
        final Map<String, String> values = new HashMap<>();
        // The last '@' wins: in "a@b@c" the domain is "c" and the names are "a@b".
        final int at = names.lastIndexOf('@');
        if (at >= 0) {
            // A trailing '@' puts no domain in the map, but is still removed from the names.
            if (at < names.length() - 1) {
                values.put(AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD, names.substring(at + 1));
            }
            names = names.substring(0, at);
        }
        // The last field takes the rest, so a single-field name may itself hold separators.
        final String[] parts = names.split(Pattern.quote(String.valueOf(mSeparator)), mFields.length);
        // The split limit equals the field count, so fewer parts means a missing field: "1234"
        // against the two radio fields gives one part and null.
        if (parts.length != mFields.length) {
            return null;
        }
        for (int i = 0; i < parts.length; i++) {
            // An empty part, as in ".5678" or an empty name, rejects the whole text.
            if (parts[i].isEmpty()) {
                return null;
            }
            values.put(mFields[i], parts[i]);
        }
        return values;
    }

    @Override
    public String buildFromValues(Map<String, String> values) {
        return build(values, 0);
    }

    @Override
    public String buildSubAddress(Map<String, String> values, String field) {
        // Building starts at the matched field's index, so for radio formats SYSTEM_FIELD yields
        // just the system id plus any domain.
        for (int i = 0; i < mFields.length; i++) {
            if (mFields[i].equals(field)) {
                return build(values, i);
            }
        }
        return null;
    }

    private String build(Map<String, String> values, int from) {
        if (values == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = from; i < mFields.length; i++) {
            final String value = values.get(mFields[i]);
            if (value == null) {
                return null;
            }
            if (i > from) {
                sb.append(mSeparator);
            }
            sb.append(value);
        }
        final String domain = values.get(AbstractAddressFormats.AGENCY_DOMAIN_NAME_FIELD);
        if (domain != null) {
            sb.append('@').append(domain);
        }
        return sb.toString();
    }
}
