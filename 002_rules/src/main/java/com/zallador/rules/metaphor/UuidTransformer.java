package com.zallador.rules.metaphor;

import java.util.UUID;

/**
 * Converts the UUID ids of the metaphor documents to and from their text form.
 */
public class UuidTransformer {

    private UuidTransformer() {
    }

    /**
     * Blank text gives null; anything else must be a UUID in its standard text form.
     */
    public static UUID parse(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return UUID.fromString(value.trim());
    }

    public static String print(UUID value) {
        return value == null ? null : value.toString();
    }
}
