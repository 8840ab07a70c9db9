/*
 * Converts TokenUser to and from a JSON object whose "jwt" and "jwtRefresh" keys carry the access
 * and refresh tokens. fromJson walks the object key by key, matching each name against a fixed
 * options table, and builds the result only after the object closes. toJson writes the same two
 * keys in the same order. Both directions share one nullable string adapter, so either token may
 * be null or absent.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TokenUserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TokenUser>() {
  /**
   * selectName returns the index of the matched name here, so fromJson's branches 0 and 1 depend
   * on this order; swapping the names would swap the tokens.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("jwt", "jwtRefresh")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "accessToken")

  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("GeneratedJsonAdapter").append('(').append("TokenUser").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): TokenUser {
    var accessToken: String? = null
    var refreshToken: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessToken = nullableStringAdapter.fromJson(reader)
        1 -> refreshToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TokenUser(
        accessToken = accessToken,
        refreshToken = refreshToken
    )
  }

  override fun toJson(writer: JsonWriter, value: TokenUser?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("jwt")
    nullableStringAdapter.toJson(writer, value.accessToken)
    writer.name("jwtRefresh")
    nullableStringAdapter.toJson(writer, value.refreshToken)
    writer.endObject()
  }
}
