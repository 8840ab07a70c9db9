/*
 * Reads and writes PageInfo as a JSON object with two Boolean keys, using one Boolean adapter for
 * both. Each key is required. fromJson holds each value in a nullable local and throws if a key is
 * missing or set to null, so a partial object never becomes a PageInfo.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated adapter for [PageInfo]. */
class PageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PageInfo>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("hasNextPage", "hasPreviousPage")

    /**
     * One primitive Boolean adapter is shared by both fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasNextPage")

    override fun fromJson(reader: JsonReader): PageInfo {
        // A null local means the key has not been seen yet, which keeps a missing key distinct
        // from false.
        var hasNextPage: Boolean? = null
        var hasPreviousPage: Boolean? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull instead of falling back to false.
                0 -> hasNextPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasNextPage", "hasNextPage", reader)
                1 -> hasPreviousPage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasPreviousPage", "hasPreviousPage", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }

        reader.endObject()
        // Checks for missing keys run only after the whole object has been read. For example,
        // {"hasNextPage": true} throws missingProperty for hasPreviousPage.
        return PageInfo(
            hasNextPage ?: throw Util.missingProperty("hasNextPage", "hasNextPage", reader),
            hasPreviousPage ?: throw Util.missingProperty("hasPreviousPage", "hasPreviousPage", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PageInfo?) {
        // A null PageInfo throws; wrap the adapter with nullSafe() to write JSON null.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("hasNextPage")
        booleanAdapter.toJson(writer, value.hasNextPage)
        writer.name("hasPreviousPage")
        booleanAdapter.toJson(writer, value.hasPreviousPage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PageInfo)"
}
