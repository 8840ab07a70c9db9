package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.UserBookmarks;

import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

public final class GetBookmarksResponseJsonAdapter extends ju1<GetBookmarksResponse> {
    private final ou1.a options;
    private final ju1<UserBookmarks> userBookmarksAdapter;

    public GetBookmarksResponseJsonAdapter(xu1 moshi) {
        // Only the name user is read; every other name lands in the else branch.
        this.options = ou1.a.a("user");
        this.userBookmarksAdapter = moshi.f(UserBookmarks.class, ne2.b(), "userBookmarks");
    }

    @Override
    public GetBookmarksResponse b(ou1 reader) {
        reader.b();
        // Stays null when user is absent or explicitly null; without a mask both cases give the
        // same result.
        UserBookmarks userBookmarks = null;
        while (reader.i()) {
            int selectName = reader.T(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    userBookmarks = this.userBookmarksAdapter.b(reader);
                }
            } else {
                reader.Y();
                reader.d0();
            }
        }
        reader.g();
        return new GetBookmarksResponse(userBookmarks);
    }

    @Override
    public void f(uu1 writer, GetBookmarksResponse value) {
        if (value != null) {
            writer.b();
            writer.w("user");
            this.userBookmarksAdapter.f(writer, value.getUserBookmarks());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 42 = 21 for the prefix + 20 for the type name + 1.
        StringBuilder sb = new StringBuilder(42);
        sb.append("GeneratedJsonAdapter(");
        sb.append("GetBookmarksResponse");
        sb.append(')');
        return sb.toString();
    }
}
