/*
 * Reads and writes ReviewInput as a JSON object whose Kotlin property contentId maps to the JSON
 * key content_id, alongside a responses list. A String delegate handles the id and a
 * List<TypedReviewItem> delegate handles the list. Both keys are required, so a null or missing
 * value throws, and unknown keys are skipped.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** Generated adapter for [ReviewInput]. */
class ReviewInputJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewInput>() {

    /**
     * These are the JSON names, so index 0 matches the snake-case content_id, not the property
     * name contentId.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("content_id", "responses")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "contentId")

    /**
     * The parameterized List type makes the delegate read and write each element as a
     * TypedReviewItem.
     */
    private val listOfTypedReviewItemAdapter: JsonAdapter<List<TypedReviewItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TypedReviewItem::class.java),
            emptySet(), "responses"
        )

    override fun fromJson(reader: JsonReader): ReviewInput {
        var contentId: String? = null
        var responses: List<TypedReviewItem>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The error names both the property (contentId) and the JSON key (content_id).
                0 -> contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId", "content_id", reader)
                1 -> responses = listOfTypedReviewItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responses", "responses", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()
        // For example, {"content_id": "a"} throws missingProperty for responses. An empty array []
        // is accepted as an empty list.
        return ReviewInput(
            contentId ?: throw Util.missingProperty("contentId", "content_id", reader),
            responses ?: throw Util.missingProperty("responses", "responses", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReviewInput?) {
        // A null ReviewInput throws; wrap the adapter with nullSafe() to write JSON null.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Output uses the JSON name content_id, so writing and reading use the same key.
        writer.name("content_id")
        stringAdapter.toJson(writer, value.contentId)
        writer.name("responses")
        listOfTypedReviewItemAdapter.toJson(writer, value.responses)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReviewInput)"
}
