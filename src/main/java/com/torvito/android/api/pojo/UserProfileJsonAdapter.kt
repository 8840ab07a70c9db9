/*
 * Converts a JSON object to a UserProfile and back, using one Moshi adapter per field type, each
 * fetched once from the Moshi instance at construction. fromJson walks the object's keys and
 * matches each one against the options table. It then hands the value to the adapter for that
 * field. createdAt, email and id must be present and non-null, while the other six fields may be
 * absent or null. toJson writes all nine keys in a fixed order with the same adapters, so a
 * profile read and written back keeps JSON names such as _legal and _user.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserProfileJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfile>() {
    /**
     * The order of keys here fixes the index that selectName returns and that the when branches in
     * fromJson test, from 0 for createdAt to 8 for verified, so reordering one means reordering
     * the other.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "createdAt",
            "avatar",
            "email",
            "id",
            "firstname",
            "lastname",
            "_legal",
            "_user",
            "verified"
        )

    /**
     * email and id share stringAdapter, and avatar, firstname and lastname share
     * nullableStringAdapter; the trailing string on each lookup is only the field name handed to
     * Moshi.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "createdAt")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "email")

    private val nullableLegalUserInfoAdapter: JsonAdapter<LegalUserInfo?> =
        moshi.adapter(LegalUserInfo::class.java, emptySet(), "legal")

    private val nullableSessionInfoAdapter: JsonAdapter<SessionInfo?> =
        moshi.adapter(SessionInfo::class.java, emptySet(), "userSessionInfo")

    /**
     * javaObjectType asks for the boxed Boolean so the adapter's type admits null, whereas
     * Long::class.java above maps to the primitive long.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "verified")

    /**
     * Each value waits in a local until the object closes, so keys may come in any order, and a
     * repeated key overwrites the earlier value: two id entries keep the second.
     */
    override fun fromJson(reader: JsonReader): UserProfile {
        var createdAt: Long? = null
        var avatar: String? = null
        var email: String? = null
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var legal: LegalUserInfo? = null
        var userSessionInfo: SessionInfo? = null
        var verified: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    createdAt = longAdapter.fromJson(reader)
                    // A present but null createdAt fails here at once, at the reader's current
                    // position, before the rest of the object is read.
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    }
                }
                1 -> avatar = nullableStringAdapter.fromJson(reader)
                2 -> {
                    email = stringAdapter.fromJson(reader)
                    if (email == null) {
                        throw Util.unexpectedNull("email", "email", reader)
                    }
                }
                3 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                4 -> firstName = nullableStringAdapter.fromJson(reader)
                5 -> lastName = nullableStringAdapter.fromJson(reader)
                6 -> legal = nullableLegalUserInfoAdapter.fromJson(reader)
                7 -> userSessionInfo = nullableSessionInfoAdapter.fromJson(reader)
                8 -> verified = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks catch required keys that never appeared, and they run in this order, so an
        // empty object {} fails on createdAt first.
        if (createdAt == null) {
            throw Util.missingProperty("createdAt", "createdAt", reader)
        }
        if (email == null) {
            throw Util.missingProperty("email", "email", reader)
        }
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        return UserProfile(createdAt, avatar, email, id, firstName, lastName, legal, userSessionInfo,
            verified)
    }

    /**
     * Null is rejected rather than written, so callers who need null output wrap this adapter with
     * nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: UserProfile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("createdAt")
        longAdapter.toJson(writer, value.createdAt)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("_legal")
        nullableLegalUserInfoAdapter.toJson(writer, value.legal)
        writer.name("_user")
        nullableSessionInfoAdapter.toJson(writer, value.userSessionInfo)
        writer.name("verified")
        nullableBooleanAdapter.toJson(writer, value.verified)
        writer.endObject()
    }

    /**
     * The capacity 33 is exactly the built string's length: 21 characters for the prefix, 11 for
     * UserProfile and 1 for the parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("UserProfile").append(')').toString()
    }
}
