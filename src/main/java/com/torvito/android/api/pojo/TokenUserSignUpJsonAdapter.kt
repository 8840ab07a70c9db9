/*
 * Reads and writes TokenUserSignUp as a JSON object with keys "jwt", "jwtRefresh", "_user" and
 * "_legal", handing each value to a nested adapter for String, SessionInfo or LegalUserInfo.
 * fromJson collects the four values and then chooses a constructor. It uses the plain Kotlin
 * constructor when both defaulted keys were present. Otherwise it uses a reflected defaults
 * constructor that takes a mask, and that constructor is cached in a volatile field shared across
 * calls.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "ClassName")
class TokenUserSignUpJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TokenUserSignUp>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "jwt", "jwtRefresh", "_user", "_legal"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "accessToken")

    private val nullableSessionInfoAdapter: JsonAdapter<SessionInfo?> =
        moshi.adapter(SessionInfo::class.java, emptySet(), "sessionInfo")

    private val nullableLegalUserInfoAdapter: JsonAdapter<LegalUserInfo?> =
        moshi.adapter(LegalUserInfo::class.java, emptySet(), "legals")

    @Volatile
    private var constructorRef: Constructor<TokenUserSignUp>? = null

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter").append('(').append("TokenUserSignUp")
            .append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): TokenUserSignUp {
        var accessToken: String? = null
        // A set bit tells the defaults constructor to use that parameter's default. All bits start
        // set and are cleared as keys are read. Bit value 4 marks sessionInfo and bit value 8
        // marks legals, matching their parameter positions.
        var mask0 = -1
        var refreshToken: String? = null
        var sessionInfo: SessionInfo? = null
        var legals: LegalUserInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessToken = nullableStringAdapter.fromJson(reader) // jwt
                1 -> refreshToken = nullableStringAdapter.fromJson(reader) // jwtRefresh
                2 -> {
                    sessionInfo = nullableSessionInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    legals = nullableLegalUserInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -13 is -1 with bits 4 and 8 cleared, so both "_user" and "_legal" were read and no
        // default is needed. If only "_user" was read, mask0 is -1 and not 4, which gives -5. That
        // differs from -13, so the reflected branch runs and legals gets its default.
        return if (mask0 == -13) {
            TokenUserSignUp(
                accessToken = accessToken, refreshToken = refreshToken, sessionInfo = sessionInfo, legals = legals
            )
        } else {
            val localConstructor: Constructor<TokenUserSignUp>? = constructorRef
            // Concurrent calls may each look the constructor up and store it, and every lookup
            // yields the same constructor.
            val constructor = localConstructor ?: TokenUserSignUp::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, SessionInfo::class.java, LegalUserInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            constructor.newInstance(accessToken, refreshToken, sessionInfo, legals, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: TokenUserSignUp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("jwt")
            nullableStringAdapter.toJson(writer, value.accessToken)
            writer.name("jwtRefresh")
            nullableStringAdapter.toJson(writer, value.refreshToken)
            writer.name("_user")
            nullableSessionInfoAdapter.toJson(writer, value.sessionInfo)
            writer.name("_legal")
            nullableLegalUserInfoAdapter.toJson(writer, value.legals)
            writer.endObject()
        }
    }
}
