// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the attributes of a
// tracked event. Kept, never sent.
package com.batch.android;

import java.util.HashMap;
import java.util.Map;

public class BatchEventData {

    private final Map<String, Object> values = new HashMap<>();

    /** A value of any of the SDK's types (text, date, number, boolean). */
    public BatchEventData put(String key, Object value) {
        values.put(key, value);
        return this;
    }
}
