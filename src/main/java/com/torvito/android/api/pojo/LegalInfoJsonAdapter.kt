/*
 * Converts a LegalInfo to and from a JSON object with two required keys, "tag" and "version".
 * fromJson reads the object key by key and matches each name against the options table by index.
 * It hands each value to the string or long adapter that was taken from the Moshi instance at
 * construction. toJson writes the same two keys in a fixed order.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LegalInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LegalInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): LegalInfo {
        var tag: String? = null
        var version: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching name in options (0 for "tag", 1 for
            // "version"), or -1 for any other name. A repeated key overwrites the earlier value,
            // so the last one wins.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here through unexpectedNull, while an absent key
                // fails only after endObject through missingProperty.
                0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tag",
                    "tag",
                    reader,
                )
                1 -> version = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "version",
                    "version",
                    reader,
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LegalInfo(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: LegalInfo?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.name("version")
        longAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LegalInfo)"
}
