/*
 * Converts UserBookmarks to and from a JSON object whose single "bookmarks" key holds an array of
 * Bookmark. A list adapter built from a parameterized List type parses that array. Because the
 * property is non-null, fromJson rejects both an explicit null and a missing key, each with an
 * error that names the key.
 */
package com.torvito.android.api.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "ClassName")
class UserBookmarksJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserBookmarks>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bookmarks")

  private val listOfBookmarkAdapter: JsonAdapter<List<Bookmark>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Bookmark::class.java), emptySet(), "bookmarks")

  override fun toString(): String {
    val sb = StringBuilder()
    sb.append("GeneratedJsonAdapter").append('(').append("UserBookmarks")
        .append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): UserBookmarks {
    var bookmarks: List<Bookmark>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here at once, before the rest of the object is read.
        0 -> bookmarks = listOfBookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "bookmarks", "bookmarks", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // bookmarks is still null here only if the key never appeared, and unknown keys skipped along
    // the way don't affect this check.
    return UserBookmarks(
        bookmarks = bookmarks ?: throw Util.missingProperty("bookmarks", "bookmarks", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UserBookmarks?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmarks")
    listOfBookmarkAdapter.toJson(writer, value.bookmarks)
    writer.endObject()
  }
}
