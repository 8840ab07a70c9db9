/*
 * Reads and writes UpdatePassword as a JSON object with "message" and "actionToken" string keys,
 * which share one nullable string adapter. fromJson records whether "message" appeared, because
 * only that parameter has a default. It uses the plain constructor when "message" was present.
 * When it was not, it uses a cached reflected defaults constructor.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "ClassName")
class UpdatePasswordJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UpdatePassword>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message",
      "actionToken")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<UpdatePassword>? = null

  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("GeneratedJsonAdapter").append('(').append("UpdatePassword").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): UpdatePassword {
    var message: String? = null
    var actionToken: String? = null
    // Bit 0 stands for message. It stays set when the key is missing, so the defaults constructor
    // applies message's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> actionToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe is -1 with bit 0 cleared, meaning "message" was present. A body of only
    // {"actionToken":"x"} leaves mask0 at -1 and takes the reflected branch.
    return if (mask0 == 0xfffffffe.toInt()) {
      UpdatePassword(
          message = message,
          actionToken = actionToken
      )
    } else {
      // The lookup and caching run only while constructorRef is still null. The trailing null
      // passed to newInstance fills the marker parameter.
      val localConstructor: Constructor<UpdatePassword>? = constructorRef
          ?: UpdatePassword::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      localConstructor!!.newInstance(
          message,
          actionToken,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UpdatePassword?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("actionToken")
    nullableStringAdapter.toJson(writer, value.actionToken)
    writer.endObject()
  }
}
