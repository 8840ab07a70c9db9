/*
 * Reads and writes ReviewHost as a JSON object with the one required key review. The nested object
 * is handed to the adapter Moshi resolves for Review. A missing key or a JSON null throws, and any
 * other key is skipped.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated adapter for [ReviewHost]. */
class ReviewHostJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewHost>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("review")

    private val reviewAdapter: JsonAdapter<Review> =
        moshi.adapter(Review::class.java, emptySet(), "review")

    override fun fromJson(reader: JsonReader): ReviewHost {
        var review: Review? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for review throws unexpectedNull immediately.
                0 -> review = reviewAdapter.fromJson(reader) ?: throw Util.unexpectedNull("review", "review", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()
        // Reached after endObject; throws missingProperty if no review key was seen, for example
        // on input {}.
        return ReviewHost(review ?: throw Util.missingProperty("review", "review", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ReviewHost?) {
        // A null ReviewHost throws; wrap the adapter with nullSafe() to write JSON null.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("review")
        reviewAdapter.toJson(writer, value.review)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReviewHost)"
}
