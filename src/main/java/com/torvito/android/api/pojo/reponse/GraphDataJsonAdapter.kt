/*
 * Converts a JSON object with a single "response" key to and from GraphData<T>, and hands the
 * value itself to the Moshi adapter built for the one type argument. Reading keeps a bit mask of
 * whether "response" was seen. When it was, the primary constructor is called directly. Otherwise
 * a reflective call to the Kotlin default-arguments constructor lets GraphData supply its own
 * default. That constructor is looked up on first need and kept in a volatile field for reuse.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class GraphDataJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<GraphData<T>>() {
  init {
    // The single entry is T's concrete type, for example Foo when the adapter serves
    // GraphData<Foo>; any other count fails at once with IllegalArgumentException.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("response")

  private val nullableTNullableAnyAdapter: JsonAdapter<T> = moshi.adapter<T>(types[0],
      emptySet(), "response")

  @Volatile
  private var constructorRef: Constructor<GraphData<T>>? = null

  override fun fromJson(reader: JsonReader): GraphData<T> {
    var response: T? = null
    // Starts with all bits set, and clearing bit 0 records that "response" was read; a repeated
    // key just overwrites the earlier value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          response = nullableTNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only 0xfffffffe, with bit 0 cleared, means the key was present; an empty object {} leaves
    // the mask at -1 and takes the reflective path.
    return if (mask0 == 0xfffffffe.toInt()) {
      GraphData(
          response = response
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GraphData<T>> = this.constructorRef ?:
          (GraphData::class.java.getDeclaredConstructor(Object::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<GraphData<T>>).also { this.constructorRef = it }
      localConstructor.newInstance(
          response,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: GraphData<T>?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("response")
    nullableTNullableAnyAdapter.toJson(writer, value.response)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("GraphData").append(')')
    }
}
