package com.zoho.livechat.android.models;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Function;

/**
 * A JSON object as JsonParser gives it (a Hashtable), with typed reads of its keys. The models
 * that come from JSON extend it, so they are written back with JsonParser.toJson as they are.
 */
abstract class JsonTable extends Hashtable<String, Object> {

    JsonTable(Map<?, ?> map) {
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    String string(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    long number(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().trim().isEmpty() ? 0 : Long.parseLong(value.toString().trim());
    }

    boolean flag(String key) {
        return Boolean.parseBoolean(string(key));
    }

    Hashtable table(String key) {
        Object value = get(key);
        return value instanceof Hashtable ? (Hashtable) value : null;
    }

    ArrayList list(String key) {
        Object value = get(key);
        return value instanceof ArrayList ? (ArrayList) value : null;
    }

    <T> T nested(String key, Function<Hashtable, T> make) {
        Hashtable value = table(key);
        return value == null ? null : make.apply(value);
    }
}
