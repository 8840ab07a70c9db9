/*
 * Converts NewsletterData to and from JSON where the JSON keys differ from the property names.
 * "name" fills id, "label" fills name, "brand" fills brand, and "data" fills advanced through the
 * nested NewsletterDataAdvanced adapter. All four keys are required and non-null when reading.
 * toJson writes them back under the same JSON keys, so data that is read and written out again
 * keeps its key names.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsletterDataJsonAdapter(moshi: Moshi) : JsonAdapter<NewsletterData>() {

    /**
     * Order matters here: selectName returns a position in this list, and the when branches below
     * rely on name=0, label=1, brand=2 and data=3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "label",
        "brand",
        "data"
    )

    /**
     * One string adapter serves id, name and brand alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val newsletterDataAdvancedAdapter: JsonAdapter<NewsletterDataAdvanced> =
        moshi.adapter(NewsletterDataAdvanced::class.java, emptySet(), "advanced")

    override fun fromJson(reader: JsonReader): NewsletterData {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var brand: String? = null
        var advanced: NewsletterDataAdvanced? = null
        while (reader.hasNext()) {
            val selection = reader.selectName(options)
            if (selection != -1) {
                when (selection) {
                    // For example, {"name":"weekly","label":"Weekly",...} sets id to "weekly" and
                    // name to "Weekly"; a JSON null for any of these keys throws instead.
                    0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "name",
                        reader
                    )
                    1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "label",
                        reader
                    )
                    2 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "brand",
                        "brand",
                        reader
                    )
                    3 -> advanced = newsletterDataAdvancedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "advanced",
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
        // Each error names both the Kotlin property and the JSON key, so a missing "label" is
        // reported as property name with JSON key label.
        return NewsletterData(
            id = id ?: throw Util.missingProperty("id", "name", reader),
            name = name ?: throw Util.missingProperty("name", "label", reader),
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            advanced = advanced ?: throw Util.missingProperty("advanced", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, data: NewsletterData?) {
        if (data == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, data.id)
        writer.name("label")
        stringAdapter.toJson(writer, data.name)
        writer.name("brand")
        stringAdapter.toJson(writer, data.brand)
        writer.name("data")
        newsletterDataAdvancedAdapter.toJson(writer, data.advanced)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(36) { append("GeneratedJsonAdapter(").append("NewsletterData").append(')') }
}
