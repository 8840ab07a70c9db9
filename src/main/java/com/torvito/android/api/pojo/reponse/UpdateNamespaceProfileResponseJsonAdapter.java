/*
 * Reads and writes UpdateNamespaceProfileResponse, whose one Message value sits under the JSON key
 * "updateProfile". fromJson records in an int mask whether that key appeared and builds the
 * response through a constructor found by reflection, which takes the value, the mask and a marker
 * argument. That constructor is cached in a volatile field after its first lookup. Unknown keys
 * are skipped, and any failure inside fromJson is rethrown unchanged through sneakyThrow.
 */
package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.Message;

import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class UpdateNamespaceProfileResponseJsonAdapter extends JsonAdapter<UpdateNamespaceProfileResponse> {
    /**
     * Volatile so that one thread's cached constructor is visible to others; racing first calls
     * only repeat an equivalent lookup.
     */
    private volatile Constructor<UpdateNamespaceProfileResponse> constructorRef;
    private final JsonReader.Options options;
    private final JsonAdapter<Message> messageAdapter;

    public UpdateNamespaceProfileResponseJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("updateProfile");
        // The third argument only labels the lookup in error messages; here it matches the JSON
        // key.
        this.messageAdapter = moshi.adapter(Message.class, Collections.emptySet(), "updateProfile");
    }

    @Override
    public UpdateNamespaceProfileResponse fromJson(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            Message updateProfile = null;
            while (reader.hasNext()) {
                int selectName = reader.selectName(this.options);
                if (selectName != -1) {
                    // Clears bit 0: when "updateProfile" appears, the mask goes from -1 to -2.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        // A JSON null still clears the bit, so the key counts as present with a
                        // null Message; a repeated key keeps the last value.
                        updateProfile = this.messageAdapter.fromJson(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<UpdateNamespaceProfileResponse> constructor = this.constructorRef;
            if (constructor == null) {
                // The parameter list must match exactly, including the int and marker types, or
                // NoSuchMethodException escapes through sneakyThrow.
                constructor = UpdateNamespaceProfileResponse.class.getDeclaredConstructor(Message.class, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker is passed as null. A constructor failure arrives wrapped in
            // InvocationTargetException and is rethrown as it is.
            return constructor.newInstance(updateProfile, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, UpdateNamespaceProfileResponse value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("updateProfile");
            // The "updateProfile" key is always written, with getMessage()'s value, null or not,
            // passed to the Message adapter.
            this.messageAdapter.toJson(writer, value.getMessage());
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
        sb.append("UpdateNamespaceProfileResponse");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
