/*
 * Reads and writes Validation as a JSON object with one required boolean key, success. Reading
 * skips unknown keys, fails when success is missing or null, and builds the object only after the
 * closing brace; writing emits only that key.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ValidationJsonAdapter(moshi: Moshi) : JsonAdapter<Validation>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * Resolved for the primitive boolean class.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.java, emptySet(), "success")

    override fun toString(): String = "GeneratedJsonAdapter(" + "Validation" + ")"

    override fun fromJson(reader: JsonReader): Validation {
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "success", "success", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"success":true,"extra":1} yields success true after extra is skipped.
        return Validation(
                success = success ?: throw Util.missingProperty("success", "success", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Validation?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }
}
