/*
 * An immutable value holding delay, timeout, priority, backoff policy and name, plus a map of
 * string extras; AutoValue generates the implementation and builder. The builder's put methods
 * format numbers as strings into the builder's map. getString, getInt and getLong parse them back
 * and return an empty string or zero for absent keys. New instances start from builder so the
 * extras map exists before any put.
 */
package unnamed;

import com.google.auto.value.AutoValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@AutoValue
public abstract class Config2 {

    public abstract long getDelayMillis();

    public abstract long getTimeoutMillis();

    public abstract Integer getPriority();

    public abstract BackoffPolicy getBackoff();

    public abstract String getName();

    /**
     * Extra values, stored as strings.
     *
     * @return extras map
     */
    protected abstract Map<String, String> getExtras();

    /**
     * Create a new {@link Builder} with an empty extras map.
     *
     * @return builder
     */
    public static Builder builder() {
        // Without this seed the builder's extras would be unset, and the put methods would have no
        // map to write into.
        return new AutoValue_Config2.Builder().setExtras(new HashMap<>());
    }

    public Builder toBuilder() {
        // The extras are copied, so puts on the new builder do not change this instance's map.
        return new AutoValue_Config2.Builder()
                .setName(getName())
                .setPriority(getPriority())
                .setBackoff(getBackoff())
                .setTimeoutMillis(getTimeoutMillis())
                .setDelayMillis(getDelayMillis())
                .setExtras(new HashMap<>(getExtras()));
    }

    public final String getString(String key) {
        String value = getExtras().get(key);
        return value == null ? "" : value;
    }

    public final int getInt(String key) {
        String value = getExtras().get(key);
        // A stored value that is not a decimal int makes Integer.valueOf throw
        // NumberFormatException. For example, putLong with 3000000000 followed by getInt fails
        // because the value is out of int range.
        return value == null ? 0 : Integer.valueOf(value);
    }

    public final long getLong(String key) {
        String value = getExtras().get(key);
        return value == null ? 0 : Long.valueOf(value);
    }

    /**
     * Get all extra values.
     *
     * @return read-only view of the extras
     */
    public final Map<String, String> getAllValues() {
        return Collections.unmodifiableMap(getExtras());
    }

    /**
     * Builder for creating a new {@link Config2}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setDelayMillis(long millis);

        public abstract Builder setTimeoutMillis(long millis);

        public abstract Builder setPriority(Integer priority);

        public abstract Builder setBackoff(BackoffPolicy backoff);

        public abstract Builder setName(String name);

        protected abstract Builder setExtras(Map<String, String> values);

        protected abstract Map<String, String> getExtras();

        public final Builder putString(String key, String value) {
            getExtras().put(key, value);
            return this;
        }

        public final Builder putInt(String key, int value) {
            getExtras().put(key, String.valueOf(value));
            return this;
        }

        public final Builder putLong(String key, long value) {
            getExtras().put(key, String.valueOf(value));
            return this;
        }

        public abstract Config2 build();
    }
}
