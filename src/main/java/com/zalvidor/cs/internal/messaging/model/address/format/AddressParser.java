package com.zalvidor.cs.internal.messaging.model.address.format;

import java.util.Map;

/**
 * Reads the fields of an address from its text.
 */
public interface AddressParser {
    /**
     * @return the fields by name, or null if the text does not hold every name field.
     */
    Map<String, String> getFieldsValues(String address);
}
