/*
 * Reads and writes NewsletterInfo as a JSON object whose only required key, "data", holds an array
 * of newsletter entries. Each array element goes through the list adapter Moshi builds for
 * List<NewsletterData>, which reads every element with the NewsletterData adapter. A single bad
 * element therefore fails the whole read.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsletterInfoJsonAdapter(moshi: Moshi) : JsonAdapter<NewsletterInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data")

    /**
     * Types.newParameterizedType keeps the element type, which a plain List class would lose to
     * erasure.
     */
    private val listOfNewsletterDataAdapter: JsonAdapter<List<NewsletterData>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NewsletterData::class.java),
            emptySet(),
            "data"
        )

    override fun fromJson(reader: JsonReader): NewsletterInfo {
        reader.beginObject()
        var data: List<NewsletterData>? = null
        while (reader.hasNext()) {
            val selection = reader.selectName(options)
            if (selection != -1) {
                when (selection) {
                    // An empty array is accepted and yields an empty list; only a JSON null or a
                    // missing key fails, and those errors name the property as data_.
                    0 -> data = listOfNewsletterDataAdapter
                        .fromJson(reader) ?: throw Util.unexpectedNull(
                        "data_",
                        "data",
                        reader
                    )
                }
            } else {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        return NewsletterInfo(
            data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, info: NewsletterInfo?) {
        if (info == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfNewsletterDataAdapter.toJson(writer, info.data)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(36) { append("GeneratedJsonAdapter(").append("NewsletterInfo").append(')') }
}
