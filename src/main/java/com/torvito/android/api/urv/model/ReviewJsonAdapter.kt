/*
 * Converts Review objects to and from JSON objects with the keys id, created_at, user and
 * responses, handing each value to an adapter taken from the Moshi instance passed in. fromJson
 * collects the fields into local variables in whatever order the keys arrive and builds the Review
 * only after the object closes, so all four keys are required and none may be null. toJson writes
 * the same four keys in a fixed order.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

@Suppress("unused")
class ReviewJsonAdapter(moshi: Moshi) : JsonAdapter<Review>() {
    /**
     * The order of names here fixes the indices that selectName returns in fromJson, so reordering
     * them means changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "created_at", "user", "responses")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "id")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "createdAt")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

    /**
     * Built from a parameterized List type so that each element is converted by whatever adapter
     * Moshi resolves for TypedReviewItem.
     */
    private val listOfTypedReviewItemAdapter: JsonAdapter<List<TypedReviewItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    TypedReviewItem::class.java), emptySet(), "responses")

    override fun toString(): String = "GeneratedJsonAdapter(" + "Review" + ")"

    override fun fromJson(reader: JsonReader): Review {
        var id: String? = null
        var createdAt: Date? = null
        var user: User? = null
        var responses: List<TypedReviewItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value, while an explicit
            // JSON null fails at once with an error naming the Kotlin property and the JSON key.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> createdAt = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createdAt", "created_at", reader)
                2 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)
                3 -> responses = listOfTypedReviewItemAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("responses", "responses", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared leaves its variable null and fails here; for example, a body
        // with only id and user fails on created_at.
        return Review(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at",
                        reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                responses = responses ?: throw Util.missingProperty("responses", "responses",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Review?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("created_at")
        dateAdapter.toJson(writer, value.createdAt)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("responses")
        listOfTypedReviewItemAdapter.toJson(writer, value.responses)
        writer.endObject()
    }
}
