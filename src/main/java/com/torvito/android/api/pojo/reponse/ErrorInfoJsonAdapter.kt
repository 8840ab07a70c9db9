/*
 * Reads and writes ErrorInfo as a JSON object with one string key, code. fromJson keeps the last
 * code value it sees, skips every other key, and throws if code is null or never appears. toJson
 * writes exactly that one key.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorInfo>() {
    private val options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * For {"code":"E1","x":1} the x pair is skipped and ErrorInfo("E1") is returned, while {}
     * leaves code null and reaches missingProperty.
     */
    override fun fromJson(reader: JsonReader): ErrorInfo {
        var code: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                -1 -> {
                    // The unmatched name is still pending after selectName, so it is skipped along
                    // with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (code == null) {
            throw Util.missingProperty("code", "code", reader)
        }
        return ErrorInfo(code)
    }

    /**
     * A null ErrorInfo throws instead of writing JSON null; a nullSafe() wrapper is needed for
     * that.
     */
    override fun toJson(writer: JsonWriter, info: ErrorInfo?) {
        if (info == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, info.code)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("ErrorInfo").append(')').toString()
    }
}
