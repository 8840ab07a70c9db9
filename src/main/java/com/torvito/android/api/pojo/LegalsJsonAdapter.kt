/*
 * Reads and writes Legals, whose single "user" key holds an optional LegalsContent. Because
 * userLegals has a declared default, fromJson records in a bitmask whether the key was seen. If it
 * was, the constructor is called directly; if not, the Kotlin synthetic defaults constructor is
 * called through reflection.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LegalsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Legals>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val nullableLegalsContentAdapter: JsonAdapter<LegalsContent?> =
        moshi.adapter(
            LegalsContent::class.java,
            emptySet(),
            "userLegals",
        )

    @Volatile
    private var constructorRef: Constructor<Legals>? = null

    override fun fromJson(reader: JsonReader): Legals {
        var userLegals: LegalsContent? = null
        // mask0 starts with every bit set (-1). Bit 0 stands for userLegals and is cleared once
        // "user" is read, even when its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userLegals = nullableLegalsContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when "user" is present, -1 and 0xfffffffe gives this constant, so the direct
        // call runs. When "user" is absent, mask0 stays -1 and the defaults path runs.
        if (mask0 == 0xfffffffe.toInt()) {
            return Legals(
                userLegals = userLegals,
            )
        } else {
            // The reflective constructor is looked up on first need and cached in the volatile
            // field. Racing threads at worst look it up twice and store the same constructor.
            val localConstructorRef = this.constructorRef
            val constructor =
                localConstructorRef ?: Legals::class.java.getDeclaredConstructor(
                    LegalsContent::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            return constructor.newInstance(
                userLegals,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: Legals?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        nullableLegalsContentAdapter.toJson(writer, value.userLegals)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Legals)"
}
