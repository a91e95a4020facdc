package com.zalvidor.cs.internal.messaging.model.address.format;

import java.util.Map;

/**
 * Writes the text of an address from its fields.
 */
public interface AddressToStringBuilder {
    /**
     * @return the text, or null if a name field is missing.
     */
    String buildFromValues(Map<String, String> values);

    /**
     * @return the text of the address made of the fields from {@code field} on, or null if the
     * field is not of this format or a name field is missing.
     */
    String buildSubAddress(Map<String, String> values, String field);
}
