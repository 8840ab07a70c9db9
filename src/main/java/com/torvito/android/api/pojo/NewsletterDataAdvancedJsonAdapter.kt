/*
 * Reads and writes NewsletterDataAdvanced as a JSON object with one optional "description" key.
 * Unlike the sibling adapters it makes no required checks: a missing key and an explicit JSON null
 * both leave description null, and other keys are skipped.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NewsletterDataAdvancedJsonAdapter(moshi: Moshi) :
    JsonAdapter<NewsletterDataAdvanced>() {

    private val options: JsonReader.Options = JsonReader.Options.of("description")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun fromJson(reader: JsonReader): NewsletterDataAdvanced {
        reader.beginObject()
        var description: String? = null
        while (reader.hasNext()) {
            val selection = reader.selectName(options)
            if (selection != -1) {
                when (selection) {
                    0 -> description = nullableStringAdapter.fromJson(reader)
                }
            } else {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        return NewsletterDataAdvanced(description)
    }

    /**
     * toJson always writes the description key, and a null description is passed on to the string
     * adapter as is.
     */
    override fun toJson(writer: JsonWriter, advanced: NewsletterDataAdvanced?) {
        if (advanced == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, advanced.description)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(44) { append("GeneratedJsonAdapter(").append("NewsletterDataAdvanced").append(')') }
}
