/*
 * Reads and writes NamespaceProfile through a single optional "profile" string key. Since profile
 * has a declared default, fromJson tracks in mask0 whether the key appeared. It then picks between
 * the ordinary constructor and the Kotlin synthetic defaults constructor, which is reached by
 * reflection and cached in constructorRef after first use. toJson always writes the "profile" name
 * and passes even a null value to the nullable string adapter.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NamespaceProfileJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NamespaceProfile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("profile")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "profile",
        )

    @Volatile
    private var constructorRef: Constructor<NamespaceProfile>? = null

    override fun fromJson(reader: JsonReader): NamespaceProfile {
        var profile: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    profile = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks profile as supplied. A JSON null still counts as
                    // supplied, so it yields null without the default being consulted.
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
        if (mask0 == 0xfffffffe.toInt()) {
            return NamespaceProfile(
                profile = profile,
            )
        } else {
            val localConstructorRef = this.constructorRef
            val constructor =
                localConstructorRef ?: NamespaceProfile::class.java.getDeclaredConstructor(
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The arguments are the parsed value, the mask and null for the marker parameter. The
            // mask is -1 on this path, so bit 0 tells the constructor to use the default for
            // profile.
            return constructor.newInstance(
                profile,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: NamespaceProfile?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profile")
        nullableStringAdapter.toJson(writer, value.profile)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NamespaceProfile)"
}
