package com.zalvidor.cs.internal.content;

/**
 * Null-safe string helpers used by the content model classes.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Two nulls are equal; a null and a non-null string are not.
     */
    public static boolean equals(String a, String b) {
        // Example: equals(null, null) is true, equals(null, "") is false.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A null string counts as empty.
     */
    public static boolean isEmpty(String value) {
        // Nothing is trimmed: " " is not empty.
        return value == null || value.isEmpty();
    }
}
