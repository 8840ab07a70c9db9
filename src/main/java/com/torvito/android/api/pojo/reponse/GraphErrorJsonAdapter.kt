/*
 * Reads and writes GraphError objects with four optional keys, path, errorInfo, errorType and
 * message, each decoded by a nullable adapter obtained from Moshi; the two string keys share one
 * adapter. Unknown keys are skipped. A mask with one bit per key records which keys appeared. It
 * decides between the direct constructor and the Kotlin default-arguments constructor, so absent
 * keys get GraphError's own defaults while keys present with JSON null stay null.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GraphErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GraphError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("path", "errorInfo",
      "errorType", "message")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "path")

  private val nullableErrorInfoAdapter: JsonAdapter<ErrorInfo?> =
      moshi.adapter<ErrorInfo?>(ErrorInfo::class.java, emptySet(), "errorInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "errorType")

  @Volatile
  private var constructorRef: Constructor<GraphError>? = null

  override fun fromJson(reader: JsonReader): GraphError {
    var path: List<String>? = null
    var errorInfo: ErrorInfo? = null
    var errorType: String? = null
    var message: String? = null
    // Bits 0 to 3 follow the order of options: path, errorInfo, errorType, message.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          path = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          errorInfo = nullableErrorInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          errorType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits are cleared. With only "message" present the mask is
    // 0xfffffff7, so bits 0 to 2 stay set and the reflective constructor fills path, errorInfo and
    // errorType from their defaults.
    return if (mask0 == 0xfffffff0.toInt()) {
      GraphError(
          path = path,
          errorInfo = errorInfo,
          errorType = errorType,
          message = message
      )
    } else {
      // The lookup matches the constructor signature: the four properties, the int mask and the
      // marker type. The volatile field lets later calls reuse it, and a race between threads at
      // most repeats the lookup.
      val localConstructor: Constructor<GraphError> = this.constructorRef ?:
          GraphError::class.java.getDeclaredConstructor(List::class.java,
          ErrorInfo::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      localConstructor.newInstance(
          path,
          errorInfo,
          errorType,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GraphError?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is passed to its adapter even when it is null, rather than the key being
    // skipped here.
    writer.beginObject()
    writer.name("path")
    nullableListOfStringAdapter.toJson(writer, value.path)
    writer.name("errorInfo")
    nullableErrorInfoAdapter.toJson(writer, value.errorInfo)
    writer.name("errorType")
    nullableStringAdapter.toJson(writer, value.errorType)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("GraphError").append(')') }
}
