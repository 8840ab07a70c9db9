/*
 * Moshi adapter that turns a JSON object into a Bookmark and back, mapping JSON keys such as
 * bookmark_type and content_id onto the model's properties. fromJson reads keys in any order into
 * local variables and builds the Bookmark only after the object closes. toJson writes all eight
 * keys in a fixed order.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Bookmark>() {
    /**
     * Each name's position in this list is the index selectName returns, so the when branches in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title", "bookmark_type", "content_id", "content_path", "canonical", "category",
        "description", "image")

    /**
     * Both adapters come from the same String lookup and differ only in Kotlin nullability.
     * fromJson accepts null from this one for optional fields and rejects null from the other for
     * type and content_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    override fun fromJson(reader: JsonReader): Bookmark {
        var title: String? = null
        var type: String? = null
        var contentId: String? = null
        var contentPath: String? = null
        var canonical: String? = null
        var category: String? = null
        var description: String? = null
        var image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for bookmark_type throws here at once, before the
                // missing-property check below is reached.
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "bookmark_type", reader)
                2 -> contentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentId", "content_id", reader)
                3 -> contentPath = nullableStringAdapter.fromJson(reader)
                4 -> canonical = nullableStringAdapter.fromJson(reader)
                5 -> category = nullableStringAdapter.fromJson(reader)
                6 -> description = nullableStringAdapter.fromJson(reader)
                7 -> image = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent type or content_id key throws here, while the six optional fields stay null,
        // so an object with only bookmark_type and content_id is enough.
        return Bookmark(
                title = title,
                type = type ?: throw Util.missingProperty("type", "bookmark_type", reader),
                contentId = contentId ?: throw Util.missingProperty("contentId", "content_id",
                        reader),
                contentPath = contentPath,
                canonical = canonical,
                category = category,
                description = description,
                image = image
        )
    }

    override fun toJson(writer: JsonWriter, value: Bookmark?) {
        // A null Bookmark is rejected rather than written as JSON null; a caller that needs JSON
        // null must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null optional fields are still passed to the writer; whether they appear as null or are
        // dropped depends on the writer's serializeNulls setting.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("bookmark_type")
        stringAdapter.toJson(writer, value.type)
        writer.name("content_id")
        stringAdapter.toJson(writer, value.contentId)
        writer.name("content_path")
        nullableStringAdapter.toJson(writer, value.contentPath)
        writer.name("canonical")
        nullableStringAdapter.toJson(writer, value.canonical)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 30 fits the result exactly: 21 characters for the prefix, 8 for Bookmark
        // and 1 for the parenthesis.
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("Bookmark")
            append(')')
        }
    }
}
