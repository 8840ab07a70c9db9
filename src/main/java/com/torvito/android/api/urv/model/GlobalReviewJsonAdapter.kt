/*
 * Converts GlobalReview to and from a JSON object with the keys contentRate and userReview. The
 * constructor asks Moshi for one delegate adapter per field, and fromJson and toJson pass each
 * key's value through its delegate. Both fields are nullable, so a key that is absent leaves its
 * field null instead of failing.
 */
package com.torvito.android.api.urv.model

import com.torvito.android.api.pojo.reponse.GraphContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** Generated adapter for [GlobalReview]. */
class GlobalReviewJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalReview>() {

    /**
     * Index 0 selects contentRate and index 1 selects userReview; the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("contentRate", "userReview")

    private val nullableGraphContentOfReviewAverageAdapter: JsonAdapter<GraphContent<ReviewAverage>?> =
        moshi.adapter(
            Types.newParameterizedType(GraphContent::class.java, ReviewAverage::class.java),
            emptySet(), "contentRate"
        )

    /**
     * Built for the nested generic type GraphContent<List<ReviewHost>>, so each list element is
     * read and written as a ReviewHost.
     */
    private val nullableGraphContentOfListOfReviewHostAdapter: JsonAdapter<GraphContent<List<ReviewHost>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                GraphContent::class.java,
                Types.newParameterizedType(List::class.java, ReviewHost::class.java)
            ),
            emptySet(), "userReview"
        )

    override fun fromJson(reader: JsonReader): GlobalReview {
        var contentRate: GraphContent<ReviewAverage>? = null
        var userReview: GraphContent<List<ReviewHost>>? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and that key and its value are
            // skipped. If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> contentRate = nullableGraphContentOfReviewAverageAdapter.fromJson(reader)
                1 -> userReview = nullableGraphContentOfListOfReviewHostAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()
        // A key that never appeared keeps its null start value, so input {} yields
        // GlobalReview(null, null).
        return GlobalReview(contentRate, userReview)
    }

    override fun toJson(writer: JsonWriter, value_: GlobalReview?) {
        // A null GlobalReview throws rather than being written as JSON null; callers who need null
        // output must wrap the adapter with nullSafe().
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Keys are emitted in a fixed order: contentRate first, then userReview.
        writer.beginObject()
        writer.name("contentRate")
        nullableGraphContentOfReviewAverageAdapter.toJson(writer, value.contentRate)
        writer.name("userReview")
        nullableGraphContentOfListOfReviewHostAdapter.toJson(writer, value.userReview)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GlobalReview)"
}
