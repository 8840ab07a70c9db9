/*
 * Moshi adapter for GetProfile that tracks whether the user key appeared in the JSON. If it did,
 * the adapter calls the constructor directly. Otherwise it finds Kotlin's synthetic defaults
 * constructor by reflection and calls it, so the declared default applies.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetProfile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user")

    private val nullableUserProfileAdapter: JsonAdapter<UserProfile?> =
        moshi.adapter(UserProfile::class.java, emptySet(), "userProfile")

    @Volatile
    private var constructorRef: Constructor<GetProfile>? = null

    override fun fromJson(reader: JsonReader): GetProfile {
        // Each set bit marks a parameter that still needs its default; starting at -1 marks all of
        // them.
        var mask0 = -1
        var userProfile: UserProfile? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userProfile = nullableUserProfileAdapter.fromJson(reader)
                    // Clears bit 0, so the userProfile default is no longer wanted.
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
        // Example: with user present, mask0 is 0xfffffffe and the plain constructor runs; with it
        // absent, mask0 stays -1 and the default path below runs.
        if (mask0 == 0xfffffffe.toInt()) {
            return GetProfile(userProfile = userProfile)
        } else {
            val localConstructor: Constructor<GetProfile> = this.constructorRef ?:
                    GetProfile::class.java.getDeclaredConstructor(UserProfile::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The arguments follow the synthetic signature: the value, the default mask, then null
            // for the DefaultConstructorMarker.
            return localConstructor.newInstance(
                    userProfile,
                    mask0,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GetProfile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        nullableUserProfileAdapter.toJson(writer, value.userProfile)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(")
            append("GetProfile")
            append(')')
        }
    }
}
