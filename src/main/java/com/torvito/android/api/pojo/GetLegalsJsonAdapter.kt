/*
 * Moshi adapter for GetLegals that reads and writes a single optional user object. It hands that
 * object's contents to the LegalsContent adapter obtained from Moshi.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetLegalsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetLegals>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val nullableLegalsContentAdapter: JsonAdapter<LegalsContent?> =
        moshi.adapter(LegalsContent::class.java, emptySet(), "user")

    /**
     * No key is required: an empty object or a missing user key yields a GetLegals whose user is
     * null, and unknown keys are skipped.
     */
    override fun fromJson(reader: JsonReader): GetLegals {
        var user: LegalsContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> user = nullableLegalsContentAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetLegals(
            user = user
        )
    }

    /**
     * Throws on a null GetLegals; a null user is still handed to the LegalsContent adapter to
     * write.
     */
    override fun toJson(writer: JsonWriter, value: GetLegals?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        nullableLegalsContentAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("GetLegals")
            append(')')
        }
    }
}
