/*
 * Reads and writes ReviewAverage as a JSON object with the keys average and count, using a
 * primitive Float delegate and a primitive Long delegate. Both keys are required. fromJson throws
 * on a JSON null as soon as it reads one, and throws on a missing key once the object ends. Keys
 * it does not know are skipped.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated adapter for [ReviewAverage]. */
class ReviewAverageJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewAverage>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("average", "count")

    /**
     * The primitive type is used so the delegate reads a plain JSON number into a Float.
     */
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "average")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "count")

    override fun fromJson(reader: JsonReader): ReviewAverage {
        // A null local means the key has not been seen yet.
        var average: Float? = null
        var count: Long? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws right away and is never stored as a default such as 0.
                0 -> average = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("average", "average", reader)
                1 -> count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()
        // For example, {"average": 4.5} throws missingProperty for count, and {"average": 4.5,
        // "count": 12} yields ReviewAverage(4.5, 12).
        return ReviewAverage(
            average ?: throw Util.missingProperty("average", "average", reader),
            count ?: throw Util.missingProperty("count", "count", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReviewAverage?) {
        // A null ReviewAverage throws; wrap the adapter with nullSafe() to write JSON null.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("average")
        floatAdapter.toJson(writer, value.average)
        writer.name("count")
        longAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReviewAverage)"
}
