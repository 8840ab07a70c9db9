/*
 * Reads and writes LegalUserInfo as a JSON object with optional "cgu" and "cdd" keys, passing each
 * value to the LegalInfo adapter taken from Moshi. A missing key and an explicit null both leave
 * the field null without raising an error, unlike the required fields inside LegalInfo.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LegalUserInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LegalUserInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cgu", "cdd")

    /**
     * One nullable adapter serves both keys because they share the LegalInfo type and carry no
     * qualifiers.
     */
    private val nullableLegalInfoAdapter: JsonAdapter<LegalInfo?> =
        moshi.adapter(LegalInfo::class.java, emptySet(), "cgu")

    override fun fromJson(reader: JsonReader): LegalUserInfo {
        var cgu: LegalInfo? = null
        var cdd: LegalInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cgu = nullableLegalInfoAdapter.fromJson(reader)
                1 -> cdd = nullableLegalInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LegalUserInfo(
            cgu = cgu,
            cdd = cdd,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: LegalUserInfo?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are always written. When a field is null the adapter emits a JSON null, and
        // the writer keeps or drops it according to its serializeNulls setting.
        writer.name("cgu")
        nullableLegalInfoAdapter.toJson(writer, value.cgu)
        writer.name("cdd")
        nullableLegalInfoAdapter.toJson(writer, value.cdd)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LegalUserInfo)"
}
