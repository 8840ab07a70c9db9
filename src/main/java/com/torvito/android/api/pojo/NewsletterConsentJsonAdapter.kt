/*
 * Converts NewsletterConsent to and from a JSON object with two keys, "id" and "status", and both
 * must be present and non-null. fromJson walks the object's keys and matches each one against
 * options. The index order of options must line up with the when branches. toJson writes the same
 * two keys back in a fixed order.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsletterConsentJsonAdapter(moshi: Moshi) : JsonAdapter<NewsletterConsent>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): NewsletterConsent {
        reader.beginObject()
        var id: String? = null
        var status: Boolean? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; a repeated
            // key simply overwrites the value read earlier.
            val selection = reader.selectName(options)
            if (selection != -1) {
                when (selection) {
                    0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    1 -> status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "status",
                        "status",
                        reader
                    )
                }
            } else {
                // An unknown key is skipped, name and value together, so the reader is positioned
                // on the next key.
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, and missingProperty reports it by
        // both property name and JSON name.
        return NewsletterConsent(
            id ?: throw Util.missingProperty("id", "id", reader),
            status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, consent: NewsletterConsent?) {
        if (consent == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, consent.id)
        writer.name("status")
        booleanAdapter.toJson(writer, consent.status)
        writer.endObject()
    }

    /**
     * The capacity of 39 is the exact length: 21 for the prefix, 17 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String =
        buildString(39) { append("GeneratedJsonAdapter(").append("NewsletterConsent").append(')') }
}
