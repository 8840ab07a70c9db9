/*
 * Moshi adapter for GetBookmarksResponse. fromJson looks for the key "user", hands its value to
 * the UserBookmarks adapter and skips every other key. It then calls the public constructor
 * directly, passing null when the key is missing. Unlike the mask-based response adapters, no
 * presence mask or reflection is used. toJson writes the single key in the same shape.
 */
package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.UserBookmarks;

import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class GetBookmarksResponseJsonAdapter extends JsonAdapter<GetBookmarksResponse> {
    private final JsonReader.Options options;
    private final JsonAdapter<UserBookmarks> userBookmarksAdapter;

    public GetBookmarksResponseJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("user");
        // "userBookmarks" only labels the lookup in error messages; the JSON key comes from
        // options.
        this.userBookmarksAdapter = moshi.adapter(UserBookmarks.class, Collections.emptySet(), "userBookmarks");
    }

    @Override
    public GetBookmarksResponse fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        UserBookmarks userBookmarks = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    userBookmarks = this.userBookmarksAdapter.fromJson(reader);
                }
            } else {
                // selectName leaves an unmatched name unread, so both the name and its value are
                // skipped.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // Both {} and {"user":null} give a response whose getUserBookmarks() is null; a repeated
        // "user" key keeps the last value.
        return new GetBookmarksResponse(userBookmarks);
    }

    @Override
    public void toJson(JsonWriter writer, GetBookmarksResponse value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("user");
            this.userBookmarksAdapter.toJson(writer, value.getUserBookmarks());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 42 is the exact final length: 21 + 20 + 1.
        StringBuilder sb = new StringBuilder(42);
        sb.append("GeneratedJsonAdapter(");
        sb.append("GetBookmarksResponse");
        sb.append(')');
        return sb.toString();
    }
}
