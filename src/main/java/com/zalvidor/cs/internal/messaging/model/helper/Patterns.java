package com.zalvidor.cs.internal.messaging.model.helper;

import java.util.regex.Pattern;

/**
 * Patterns used to validate messaging input on platforms whose own patterns are older.
 */
public final class Patterns {

    /**
     * A web URL: an optional http, https or rtsp scheme, a host name or IPv4 address, an optional
     * port, then an optional path, query or fragment.
     */
    public static final Pattern WEB_URL = Pattern.compile(
            "(?:(?i:https?|rtsp)://)?"
                    + "(?:(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,63}"
                    + "|(?:\\d{1,3}\\.){3}\\d{1,3})"
                    + "(?::\\d{1,5})?"
                    + "(?:[/?#]\\S*)?");

    /**
     * Holds only constant patterns and is never instantiated. WEB_URL has no anchors, so find()
     * also matches a URL inside longer text.
     */
    private Patterns() {
    }
}
