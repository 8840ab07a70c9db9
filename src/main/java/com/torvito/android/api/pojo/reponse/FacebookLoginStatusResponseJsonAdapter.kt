/*
 * Reads and writes FacebookLoginStatusResponse as a JSON object with a required string
 * access_token and a required integer expires_in. fromJson fills locals in whatever order the keys
 * arrive, skips unknown keys, and throws when a value is null or a key is missing. toJson emits
 * both keys in a fixed order.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FacebookLoginStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FacebookLoginStatusResponse>() {
    /**
     * access_token is index 0 and expires_in is index 1 in the when branches of fromJson.
     */
    private val options = JsonReader.Options.of(
            "access_token",
            "expires_in"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "access_token")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "expires_in")

    /**
     * A duplicate key keeps its last value. For {"expires_in":60,"access_token":"t","extra":true}
     * the result is ("t", 60), with extra skipped.
     */
    override fun fromJson(reader: JsonReader): FacebookLoginStatusResponse {
        var accessToken: String? = null
        var expiresIn: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        throw Util.unexpectedNull("access_token", "access_token", reader)
                    }
                }
                1 -> {
                    expiresIn = intAdapter.fromJson(reader)
                    if (expiresIn == null) {
                        throw Util.unexpectedNull("expires_in", "expires_in", reader)
                    }
                }
                -1 -> {
                    // selectName returned -1 without consuming the name, so the name and then its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only when a key never appeared; access_token is checked first, so {} reports
        // access_token.
        if (accessToken == null) {
            throw Util.missingProperty("access_token", "access_token", reader)
        }
        if (expiresIn == null) {
            throw Util.missingProperty("expires_in", "expires_in", reader)
        }
        return FacebookLoginStatusResponse(accessToken, expiresIn)
    }

    /**
     * A null response throws; a nullSafe() wrapper is needed to write JSON null.
     */
    override fun toJson(writer: JsonWriter, response: FacebookLoginStatusResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, response.access_token)
        writer.name("expires_in")
        intAdapter.toJson(writer, response.expires_in)
        writer.endObject()
    }

    /**
     * 49 equals the result's length: 21 for the prefix, 27 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(49).append("GeneratedJsonAdapter(").append("FacebookLoginStatusResponse").append(')').toString()
    }
}
