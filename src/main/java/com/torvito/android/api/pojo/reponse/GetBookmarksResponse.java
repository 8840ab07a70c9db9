/*
 * Immutable wrapper whose only field, userBookmarks, is read from and written to the JSON key
 * "user"; the value may be null.
 */
package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.UserBookmarks;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class GetBookmarksResponse {
    private final UserBookmarks userBookmarks;

    public GetBookmarksResponse(@Json(name = "user") UserBookmarks userBookmarks) {
        this.userBookmarks = userBookmarks;
    }

    public final UserBookmarks getUserBookmarks() {
        return userBookmarks;
    }
}
