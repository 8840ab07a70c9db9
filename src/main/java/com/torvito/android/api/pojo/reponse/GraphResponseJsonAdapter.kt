/*
 * Converts JSON with optional data and errors keys into GraphResponse<T> and back. The data value
 * is decoded by an adapter for the single type argument, and errors by a list adapter for
 * GraphError. Reading records each key seen in a mask. With both keys present the primary
 * constructor runs; otherwise the cached Kotlin default-arguments constructor lets absent keys
 * take their null defaults. isSuccessful is neither read nor written, and the constructor
 * recomputes it.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class GraphResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<GraphResponse<T>>() {
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("data", "errors")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0],
      emptySet(), "data")

  private val nullableListOfGraphErrorAdapter: JsonAdapter<List<GraphError>?> =
      moshi.adapter<List<GraphError>?>(Types.newParameterizedType(List::class.java,
      GraphError::class.java), emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<GraphResponse<T>>? = null

  override fun fromJson(reader: JsonReader): GraphResponse<T> {
    var data: T? = null
    var errors: List<GraphError>? = null
    // Bit 0 stands for data and bit 1 for errors.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableTNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          errors = nullableListOfGraphErrorAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"data":{...}} alone the mask is 0xfffffffe, not 0xfffffffc, so bit 1 sends errors to
    // its default null; the result still counts as successful.
    return if (mask0 == 0xfffffffc.toInt()) {
      GraphResponse(
          data = data,
          errors = errors
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GraphResponse<T>> = this.constructorRef ?:
          (GraphResponse::class.java.getDeclaredConstructor(Object::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<GraphResponse<T>>).also {
              this.constructorRef = it }
      // The arguments follow the erased signature: data as Object, errors, the mask, then null for
      // the marker parameter.
      localConstructor.newInstance(
          data,
          errors,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GraphResponse<T>?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableTNullableAnyAdapter.toJson(writer, value.data)
    writer.name("errors")
    nullableListOfGraphErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GraphResponse").append(')') }
}
