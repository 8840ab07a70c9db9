/*
 * Converts between a JSON object and CheckEmailAvailability, and both keys must be present.
 * fromJson walks the object's keys once and fills two locals. Only after endObject does it check
 * that both keys were seen, and then it builds the value. toJson writes both keys in a fixed
 * order. The options table and the two delegate adapters are built once in the constructor and
 * reused by every call.
 */
package com.torvito.android.api.pojo;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class CheckEmailAvailabilityJsonAdapter extends JsonAdapter<CheckEmailAvailability> {
    private final JsonReader.Options options;
    private final JsonAdapter<Boolean> booleanAdapter;
    private final JsonAdapter<String> stringAdapter;

    public CheckEmailAvailabilityJsonAdapter(Moshi moshi) {
        // The position in this table is what selectName returns: 0 for "available" and 1 for
        // "email".
        this.options = JsonReader.Options.of("available", "email");
        // Boolean.TYPE asks for the primitive boolean adapter; the last argument only labels this
        // lookup in Moshi's error messages.
        this.booleanAdapter = moshi.adapter(Boolean.TYPE, Collections.emptySet(), "available");
        this.stringAdapter = moshi.adapter(String.class, Collections.emptySet(), "email");
    }

    @Override
    public CheckEmailAvailability fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        Boolean available = null;
        String email = null;
        while (reader.hasNext()) {
            // For a key that is not in options this returns -1 without consuming the name, which
            // is why the else branch skips both the name and its value.
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    available = this.booleanAdapter.fromJson(reader);
                    // An explicit JSON null is rejected here as unexpectedNull, which is a
                    // separate error from the missingProperty raised later for an absent key; a
                    // repeated key simply overwrites the earlier value.
                    if (available == null) {
                        throw Util.unexpectedNull("available", "available", reader);
                    }
                } else if (selectName == 1 && (email = this.stringAdapter.fromJson(reader)) == null) {
                    throw Util.unexpectedNull("email", "email", reader);
                }
            } else {
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Presence is checked only after the whole object is read, and "available" is checked
        // first, so {"email":"x"} and {} both fail on "available".
        if (available == null) {
            throw Util.missingProperty("available", "available", reader);
        } else if (email != null) {
            return new CheckEmailAvailability(available.booleanValue(), email);
        } else {
            throw Util.missingProperty("email", "email", reader);
        }
    }

    @Override
    public void toJson(JsonWriter writer, CheckEmailAvailability value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("available");
            this.booleanAdapter.toJson(writer, Boolean.valueOf(value.getAvailable()));
            writer.name("email");
            this.stringAdapter.toJson(writer, value.getEmail());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 44 is the exact final length: 21 characters of prefix, 22 of class name and 1
        // parenthesis.
        StringBuilder sb = new StringBuilder(44);
        sb.append("GeneratedJsonAdapter(");
        sb.append("CheckEmailAvailability");
        sb.append(')');
        return sb.toString();
    }
}
