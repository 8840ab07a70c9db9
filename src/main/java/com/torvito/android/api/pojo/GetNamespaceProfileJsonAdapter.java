/*
 * Reads and writes GetNamespaceProfile, mapping the JSON key "user" to its namespaceProfile value.
 * fromJson records in an int mask whether that key appeared. It then builds the object through a
 * constructor found by reflection that takes the value, the mask and a marker argument. That
 * constructor is looked up on first use and cached in a volatile field for all later calls.
 * Unknown keys are skipped, and any Throwable thrown inside fromJson leaves through sneakyThrow
 * unchanged.
 */
package com.torvito.android.api.pojo;

import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class GetNamespaceProfileJsonAdapter extends JsonAdapter<GetNamespaceProfile> {
    /**
     * Volatile so that a constructor stored by one thread is seen by others; two threads racing on
     * their first read may both look it up, which only repeats an equivalent lookup.
     */
    private volatile Constructor<GetNamespaceProfile> constructorRef;
    private final JsonReader.Options options;
    private final JsonAdapter<NamespaceProfile> namespaceProfileAdapter;

    public GetNamespaceProfileJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("user");
        // The JSON key "user" comes from options; "namespaceProfile" here only labels the lookup
        // in error messages.
        this.namespaceProfileAdapter = moshi.adapter(NamespaceProfile.class, Collections.emptySet(), "namespaceProfile");
    }

    @Override
    public GetNamespaceProfile fromJson(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            NamespaceProfile namespaceProfile = null;
            while (reader.hasNext()) {
                int selectName = reader.selectName(this.options);
                if (selectName != -1) {
                    // Clears bit 0, the bit for options index 0, so a document containing "user"
                    // turns the mask from -1 into -2, and one without it leaves -1.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        namespaceProfile = this.namespaceProfileAdapter.fromJson(reader);
                        // The bit is cleared even when the JSON value is null, so the mask records
                        // "user" as present while namespaceProfile stays null; a repeated key
                        // overwrites the value and leaves the bit cleared.
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<GetNamespaceProfile> constructor = this.constructorRef;
            if (constructor == null) {
                // The argument types must match a declared constructor exactly, including the
                // trailing marker type; otherwise NoSuchMethodException is thrown and rethrown by
                // sneakyThrow.
                constructor = GetNamespaceProfile.class.getDeclaredConstructor(NamespaceProfile.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker argument is always null. An exception thrown inside the constructor
            // arrives wrapped in InvocationTargetException and is rethrown without being
            // unwrapped.
            return constructor.newInstance(namespaceProfile, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, GetNamespaceProfile value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("user");
            // The "user" key is always written, and the value, null or not, goes to the nested
            // adapter.
            this.namespaceProfileAdapter.toJson(writer, value.getNamespaceProfile());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 41 is the exact final length: 21 + 19 + 1.
        StringBuilder sb = new StringBuilder(41);
        sb.append("GeneratedJsonAdapter(");
        sb.append("GetNamespaceProfile");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
