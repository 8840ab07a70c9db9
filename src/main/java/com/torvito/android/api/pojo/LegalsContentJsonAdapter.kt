/*
 * Maps LegalsContent to a JSON object whose "_legal" key holds a LegalUserInfo and whose "_user"
 * key holds a SessionInfo, each parsed by a nullable adapter taken from Moshi. Both fields are
 * optional: an absent key or an explicit null never fails, and unknown keys are skipped. A
 * repeated key keeps its last value.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LegalsContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LegalsContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("_legal", "_user")

    /**
     * The last argument is the Kotlin property name "legal", while the options table holds the
     * JSON key "_legal".
     */
    private val nullableLegalUserInfoAdapter: JsonAdapter<LegalUserInfo?> =
        moshi.adapter(LegalUserInfo::class.java, emptySet(), "legal")

    private val nullableSessionInfoAdapter: JsonAdapter<SessionInfo?> =
        moshi.adapter(SessionInfo::class.java, emptySet(), "userSessionInfo")

    override fun fromJson(reader: JsonReader): LegalsContent {
        var legal: LegalUserInfo? = null
        var userSessionInfo: SessionInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> legal = nullableLegalUserInfoAdapter.fromJson(reader)
                1 -> userSessionInfo = nullableSessionInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LegalsContent(
            legal = legal,
            userSessionInfo = userSessionInfo,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: LegalsContent?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_legal")
        // The legal property is private, so its value is read through the getLegalUserInfo
        // override rather than the field.
        nullableLegalUserInfoAdapter.toJson(writer, value.getLegalUserInfo())
        writer.name("_user")
        nullableSessionInfoAdapter.toJson(writer, value.userSessionInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LegalsContent)"
}
