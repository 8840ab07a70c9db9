/*
 * Converts User to and from a JSON object with the keys id, avatar and nickname. Only id is
 * required: it must appear and must not be null, while avatar and nickname may be missing or null
 * and then stay null. toJson names all three keys in a fixed order, and whether null values show
 * up depends on the writer's null settings.
 */
package com.torvito.android.api.urv.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "avatar", "nickname")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "id")

    /**
     * Shared by both avatar and nickname.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "avatar")

    override fun toString(): String = "GeneratedJsonAdapter(" + "User" + ")"

    override fun fromJson(reader: JsonReader): User {
        var id: String? = null
        var avatar: String? = null
        var nickname: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails at once, unlike avatar and nickname, which accept null.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> avatar = nullableStringAdapter.fromJson(reader)
                2 -> nickname = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"id":"7"} gives a User with id 7 and a null avatar and nickname, while an
        // object that lacks id fails here.
        return User(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                avatar = avatar,
                nickname = nickname
        )
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)
        writer.endObject()
    }
}
