/*
 * Holds a page's values by string key and its framework flags by integer key, in separate maps.
 * getString gives null for a missing key or for a non-String value. getFlags gives 0 for an unset
 * flag and is visible only inside this package, where Page reads it.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The arguments a page is started with, and the flags that tell the framework how to start it.
 */
public class PageBundle {
    private final Map<String, Object> mValues = new HashMap<>();
    private final Map<Integer, Integer> mFlags = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public void setFlags(int flags, int value) {
        mFlags.put(flags, value);
    }

    int getFlags(int flags) {
        Integer value = mFlags.get(flags);
        return value == null ? 0 : value;
    }
}
