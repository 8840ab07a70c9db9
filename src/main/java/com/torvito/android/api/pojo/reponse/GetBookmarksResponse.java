package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.UserBookmarks;

import unnamed.iu1;
import unnamed.ku1;

@ku1(generateAdapter = true)
public final class GetBookmarksResponse {
    private final UserBookmarks userBookmarks;

    public GetBookmarksResponse(@iu1(name = "user") UserBookmarks userBookmarks) {
        this.userBookmarks = userBookmarks;
    }

    public final UserBookmarks getUserBookmarks() {
        return userBookmarks;
    }
}
