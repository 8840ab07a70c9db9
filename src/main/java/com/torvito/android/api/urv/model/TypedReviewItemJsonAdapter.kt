/*
 * Maps TypedReviewItem to a JSON object whose value key holds the string and whose question_id key
 * holds the type number. When reading, both keys are required and non-null, unknown keys are
 * skipped, and a repeated key keeps its last value.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class TypedReviewItemJsonAdapter(moshi: Moshi) : JsonAdapter<TypedReviewItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value",
            "question_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "value")

    /**
     * Resolved for Int::class.java, which is the primitive int class, so a fractional number such
     * as 1.5 fails to read.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(" + "TypedReviewItem" + ")"

    override fun fromJson(reader: JsonReader): TypedReviewItem {
        var value: String? = null
        var type: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error messages name the property value__, while the JSON key is value.
                0 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "question_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Either key missing from the object fails here with an error naming the absent property.
        return TypedReviewItem(
                value = value ?: throw Util.missingProperty("value__", "value", reader),
                type = type ?: throw Util.missingProperty("type", "question_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TypedReviewItem?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("question_id")
        // The type property is written under question_id, the same name that fromJson accepts.
        intAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
