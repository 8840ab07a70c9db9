// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the attributes of a
// tracked event. Kept, never sent.
package com.batch.android;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BatchEventData {

    private final Map<String, Object> values = new HashMap<>();

    public BatchEventData put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public BatchEventData put(String key, Date value) {
        values.put(key, value);
        return this;
    }

    public BatchEventData put(String key, double value) {
        values.put(key, value);
        return this;
    }

    public BatchEventData put(String key, float value) {
        values.put(key, value);
        return this;
    }

    public BatchEventData put(String key, long value) {
        values.put(key, value);
        return this;
    }

    public BatchEventData put(String key, int value) {
        values.put(key, value);
        return this;
    }

    public BatchEventData put(String key, boolean value) {
        values.put(key, value);
        return this;
    }
}
