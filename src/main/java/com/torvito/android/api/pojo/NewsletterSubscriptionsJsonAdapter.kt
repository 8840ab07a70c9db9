/*
 * Reads and writes NewsletterSubscriptions as a JSON object with one required key, "consents",
 * which holds an array of consent objects. Each element is read and written by whatever adapter
 * Moshi resolves for NewsletterConsent, through the list adapter built below. Any key other than
 * consents is skipped.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsletterSubscriptionsJsonAdapter(moshi: Moshi):
    JsonAdapter<NewsletterSubscriptions>() {

    private val options: JsonReader.Options = JsonReader.Options.of("consents")

    /**
     * The parameterized type keeps NewsletterConsent as the element type so that Moshi can pick
     * the element adapter.
     */
    private val listOfNewsletterConsentAdapter: JsonAdapter<List<NewsletterConsent>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NewsletterConsent::class.java),
            emptySet(),
            "consents"
        )

    override fun fromJson(reader: JsonReader): NewsletterSubscriptions {
        reader.beginObject()
        var consents: List<NewsletterConsent>? = null
        while (reader.hasNext()) {
            val selection = reader.selectName(options)
            if (selection != -1) {
                when (selection) {
                    // An empty array gives an empty list; a JSON null here throws, naming consents
                    // as both the property and the JSON key.
                    0 -> consents = listOfNewsletterConsentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("consents", "consents", reader)
                }
            } else {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        return NewsletterSubscriptions(
            consents ?: throw Util.missingProperty("consents", "consents", reader)
        )
    }

    /**
     * The consents list is written through the same list adapter, so the output uses the key name
     * the reader expects.
     */
    override fun toJson(writer: JsonWriter, subscriptions: NewsletterSubscriptions?) {
        if (subscriptions == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("consents")
        listOfNewsletterConsentAdapter.toJson(writer, subscriptions.consents)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter(").append("NewsletterSubscriptions").append(')') }
}
