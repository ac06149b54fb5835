package com.pelmetec.ralrenia.commons.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds values by integer key; read back as they are, as a round-screen flag or as integers.
 */
public class ValueMap implements Serializable {
    private static final long serialVersionUID = 6529685098267757697L;
    private final Map<Integer, Object> values = new HashMap<>();

    public final boolean isRound() {
        // Key 7 holds the enabled flag. A missing entry counts as enabled, and any value whose
        // string form is not "true" (ignoring case) counts as disabled.
        Object value = values.get(7);
        return value == null || Boolean.parseBoolean(String.valueOf(value));
    }

    public final int getInt(int key, int def) {
        Object value = values.get(key);
        // A stored value must be an Integer, or this cast throws ClassCastException.
        return (value != null) ? (int) value : def;
    }

    public final Object get(int key) {
        return values.get(key);
    }

    public final void put(int key, Object object) {
        values.put(key, object);
    }
}
