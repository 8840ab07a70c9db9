/*
 * Reads and writes GraphContent<T> as a JSON object with one key, content, whose value goes
 * through an adapter for the concrete type supplied in types. fromJson tracks in a bitmask whether
 * content was seen. If it was, the plain constructor runs. If not, a reflective constructor that
 * applies Kotlin's default argument is looked up once and cached. toJson always writes the content
 * key.
 */
package com.torvito.android.api.pojo.reponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class GraphContentJsonAdapter<T>(moshi: Moshi, types: Array<out Type>) : JsonAdapter<GraphContent<T>>() {
    init {
        // Exactly one type must be supplied because GraphContent has the single parameter T, and
        // types[0] is what the content adapter is built for.
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
    }

    @Volatile
    private var constructorRef: Constructor<GraphContent<T>>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("content")

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> =
            moshi.adapter(types[0], emptySet(), "content")

    override fun fromJson(reader: JsonReader): GraphContent<T> {
        var content: T? = null
        // Bit 0 is cleared once "content" is read; a set bit makes the default constructor fill it in
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableTNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bit 0 is ever cleared, so this matches exactly when content appeared, including
        // {"content":null}, and no default is needed.
        if (mask0 == 0xfffffffe.toInt()) {
            return GraphContent(content)
        }
        // For {} the mask stays -1, bit 0 is set, and this constructor's mask argument makes it
        // supply content's default instead of the passed null.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<GraphContent<T>> = this.constructorRef
            ?: (GraphContent::class.java.getDeclaredConstructor(Any::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<GraphContent<T>>).also { this.constructorRef = it }
        return localConstructor.newInstance(content, mask0, null)
    }

    /**
     * A null GraphContent throws; wrap the adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, content0: GraphContent<T>?) {
        if (content0 == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableTNullableAnyAdapter.toJson(writer, content0.content)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("GraphContent").append(')').toString()
    }
}
