/*
 * Reads and writes SessionInfo, whose three properties are all optional and nullable. fromJson
 * records in a bitmask which keys appeared. When all three appeared it calls the constructor
 * directly. Otherwise it calls Kotlin's synthetic defaults constructor through reflection, so
 * absent properties take their declared defaults. toJson always writes all three keys.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SessionInfoJsonAdapter(moshi: Moshi): JsonAdapter<SessionInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "isSignup",
        "hasPMSAccount"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Boolean::class.javaObjectType asks for the boxed Boolean, so a JSON null can be read as
     * null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSignup")

    /**
     * Caches the reflected constructor after the first lookup; Volatile makes a stored reference
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SessionInfo>? = null

    override fun fromJson(reader: JsonReader): SessionInfo {
        reader.beginObject()
        // The mask starts with all bits set. Bits 0, 1 and 2 stand for id, isSignup and
        // hasPMSAccount, and a bit that is still set means use that property's default.
        var mask = -1
        var id: String? = null
        var isSignup: Boolean? = null
        var hasPMSAccount: Boolean? = null
        while (reader.hasNext()) {
            val selection = reader.selectName(options)
            if (selection != -1) {
                when (selection) {
                    0 -> {
                        id = nullableStringAdapter.fromJson(reader)
                        mask = mask and 1.inv()
                    }
                    1 -> {
                        // Reading the key clears its bit even when the value is a JSON null, so an
                        // explicit null stays null instead of becoming false.
                        isSignup = nullableBooleanAdapter.fromJson(reader)
                        mask = mask and 2.inv()
                    }
                    2 -> {
                        hasPMSAccount = nullableBooleanAdapter.fromJson(reader)
                        mask = mask and 4.inv()
                    }
                }
            } else {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        // All three fields present: no defaults needed, so skip the reflective constructor
        return if (mask == -8) {
            SessionInfo(
                id = id,
                isSignup = isSignup,
                hasPMSAccount = hasPMSAccount
            )
        } else {
            // The lookup signature lists the three property types, then the Int mask, then the
            // marker parameter of Kotlin's defaults constructor.
            val localConstructor = constructorRef ?: SessionInfo::class.java
                .getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }
            // For example, when only "id" is present the mask is -2 (bits 1 and 2 set), so
            // isSignup and hasPMSAccount come out false.
            localConstructor.newInstance(
                id,
                isSignup,
                hasPMSAccount,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, info: SessionInfo?) {
        if (info == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, info.id)
        writer.name("isSignup")
        nullableBooleanAdapter.toJson(writer, info.isSignup)
        writer.name("hasPMSAccount")
        nullableBooleanAdapter.toJson(writer, info.hasPMSAccount)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter(").append("SessionInfo").append(')') }
}
