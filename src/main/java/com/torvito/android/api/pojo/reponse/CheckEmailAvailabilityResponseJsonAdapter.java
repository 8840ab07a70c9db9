/*
 * Turns a JSON object with the single key "checkEmailAvailability" into a
 * CheckEmailAvailabilityResponse and back. The nested object goes to Moshi's adapter for
 * CheckEmailAvailability, so its rules apply inside, where both inner keys are required. fromJson
 * tracks whether the key was present in an int mask and leaves only through sneakyThrow on
 * failure, including reflection errors. toJson always writes the key.
 */
package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.CheckEmailAvailability;

import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

/**
 * Builds the response through a cached reflective constructor taking the value, a presence mask
 * and a Util.DEFAULT_CONSTRUCTOR_MARKER argument passed as null.
 */
public final class CheckEmailAvailabilityResponseJsonAdapter extends JsonAdapter<CheckEmailAvailabilityResponse> {
    /**
     * Filled by the first fromJson and reused afterwards; volatile makes the stored reference
     * visible across threads, and a race only repeats an equivalent lookup.
     */
    private volatile Constructor<CheckEmailAvailabilityResponse> constructorRef;
    private final JsonReader.Options options;
    private final JsonAdapter<CheckEmailAvailability> checkEmailAvailabilityAdapter;

    public CheckEmailAvailabilityResponseJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("checkEmailAvailability");
        this.checkEmailAvailabilityAdapter = moshi.adapter(CheckEmailAvailability.class, Collections.emptySet(),
                "checkEmailAvailability");
    }

    @Override
    public CheckEmailAvailabilityResponse fromJson(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            CheckEmailAvailability checkEmailAvailability = null;
            while (reader.hasNext()) {
                int selectName = reader.selectName(this.options);
                if (selectName != -1) {
                    // Clears bit 0, the bit for options index 0: with the key present, the mask
                    // goes from -1 to -2.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        // A JSON null stores null but still clears the bit, so the constructor is
                        // told the key was present; a repeated key overwrites the value.
                        checkEmailAvailability = this.checkEmailAvailabilityAdapter.fromJson(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    // An unmatched name is left unread by selectName, so both the name and its
                    // value are skipped.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<CheckEmailAvailabilityResponse> constructor = this.constructorRef;
            if (constructor == null) {
                // The argument types must match a declared constructor exactly; otherwise
                // NoSuchMethodException escapes through sneakyThrow.
                constructor = CheckEmailAvailabilityResponse.class.getDeclaredConstructor(CheckEmailAvailability.class,
                        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker argument is always null. Exceptions from inside the constructor arrive as
            // InvocationTargetException and are rethrown as they are.
            return constructor.newInstance(checkEmailAvailability, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, CheckEmailAvailabilityResponse value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("checkEmailAvailability");
            // The key is written even when the getter returns null; that value is handed to the
            // nested adapter.
            this.checkEmailAvailabilityAdapter.toJson(writer, value.getCheckEmailAvailability());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 52 is the exact final length: 21 + 30 + 1.
        StringBuilder sb = new StringBuilder(52);
        sb.append("GeneratedJsonAdapter(");
        sb.append("CheckEmailAvailabilityResponse");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
