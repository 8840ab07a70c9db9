/*
 * Moshi adapter converting between CheckEmail and a JSON object whose available and email keys are
 * both required. fromJson collects the two values in any order and skips unknown keys. toJson
 * writes them back under the same names.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckEmailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckEmail>() {
    /**
     * Index 0 is available and index 1 is email, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("available", "email")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "available")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "email")

    override fun fromJson(reader: JsonReader): CheckEmail {
        var available: Boolean? = null
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws at once; an absent key only fails after
                // endObject, through missingProperty.
                0 -> available = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "available", "available", reader)
                1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                        "email", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CheckEmail(
                available = available ?: throw Util.missingProperty("available", "available",
                        reader),
                email = email ?: throw Util.missingProperty("email","email", reader)
        )
    }

    /**
     * A null CheckEmail throws; wrap the adapter with nullSafe() to emit JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: CheckEmail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("available")
        booleanAdapter.toJson(writer, value.available)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 32 is the exact length of GeneratedJsonAdapter(CheckEmail): 21 + 10 + 1.
        return buildString(32) {
            append("GeneratedJsonAdapter(")
            append("CheckEmail")
            append(')')
        }
    }
}
