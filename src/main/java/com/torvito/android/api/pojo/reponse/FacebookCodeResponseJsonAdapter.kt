/*
 * Reads and writes FacebookCodeResponse as a JSON object with five required keys: three strings
 * (code, user_code, verification_uri) and two integers (expires_in, interval). fromJson matches
 * each key against the options table, stores the value in a local, and skips unknown keys. After
 * the object closes it checks that all five were seen. toJson writes the same five keys in the
 * same order, taking the values from properties named exactly like the JSON keys.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FacebookCodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FacebookCodeResponse>() {
    /**
     * Each key's position is the index that the when branches in fromJson test, for example 3 for
     * expires_in.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "code",
            "user_code",
            "verification_uri",
            "expires_in",
            "interval"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    /**
     * One primitive int adapter serves both expires_in and interval, just as stringAdapter serves
     * all three string keys.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "expires_in")

    /**
     * Every field is required. A present null throws inside the loop, while an absent key throws
     * after endObject. For {"code":"a","user_code":"b","verification_uri":"c","expires_in":600}
     * only interval is missing, so missingProperty is thrown for interval.
     */
    override fun fromJson(reader: JsonReader): FacebookCodeResponse {
        var code: String? = null
        var userCode: String? = null
        var verificationUri: String? = null
        var expiresIn: Int? = null
        var interval: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                1 -> {
                    userCode = stringAdapter.fromJson(reader)
                    if (userCode == null) {
                        throw Util.unexpectedNull("user_code", "user_code", reader)
                    }
                }
                2 -> {
                    verificationUri = stringAdapter.fromJson(reader)
                    if (verificationUri == null) {
                        throw Util.unexpectedNull("verification_uri", "verification_uri", reader)
                    }
                }
                3 -> {
                    expiresIn = intAdapter.fromJson(reader)
                    if (expiresIn == null) {
                        throw Util.unexpectedNull("expires_in", "expires_in", reader)
                    }
                }
                4 -> {
                    interval = intAdapter.fromJson(reader)
                    if (interval == null) {
                        throw Util.unexpectedNull("interval", "interval", reader)
                    }
                }
                -1 -> {
                    // An unmatched name is not consumed by selectName, so the name and its value
                    // are both skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so when several keys are absent the error names the
        // first of them, starting with code.
        if (code == null) {
            throw Util.missingProperty("code", "code", reader)
        }
        if (userCode == null) {
            throw Util.missingProperty("user_code", "user_code", reader)
        }
        if (verificationUri == null) {
            throw Util.missingProperty("verification_uri", "verification_uri", reader)
        }
        if (expiresIn == null) {
            throw Util.missingProperty("expires_in", "expires_in", reader)
        }
        if (interval == null) {
            throw Util.missingProperty("interval", "interval", reader)
        }
        return FacebookCodeResponse(code, userCode, verificationUri,
            expiresIn, interval)
    }

    /**
     * A null response throws rather than writing JSON null; callers wrap the adapter with
     * nullSafe() for that.
     */
    override fun toJson(writer: JsonWriter, response: FacebookCodeResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, response.code)
        writer.name("user_code")
        stringAdapter.toJson(writer, response.user_code)
        writer.name("verification_uri")
        stringAdapter.toJson(writer, response.verification_uri)
        writer.name("expires_in")
        intAdapter.toJson(writer, response.expires_in)
        writer.name("interval")
        intAdapter.toJson(writer, response.interval)
        writer.endObject()
    }

    /**
     * 42 is the exact length of the result: 21 for the prefix, 20 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("FacebookCodeResponse").append(')').toString()
    }
}
