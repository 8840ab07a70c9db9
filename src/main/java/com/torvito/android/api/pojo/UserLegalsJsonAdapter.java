/*
 * Moshi adapter for UserLegals that treats both keys as optional. fromJson reads "_user" and
 * "_legal" into locals and leaves either one null when it is absent or null in the JSON. It skips
 * any other key and calls the public constructor directly once the object ends. toJson writes both
 * keys in a fixed order and hands each value, possibly null, to its delegate adapter.
 */
package com.torvito.android.api.pojo;

import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class UserLegalsJsonAdapter extends JsonAdapter<UserLegals> {
    private final JsonReader.Options options;
    private final JsonAdapter<SessionInfo> userSessionInfoAdapter;
    private final JsonAdapter<LegalUserInfo> legalAdapter;

    public UserLegalsJsonAdapter(Moshi moshi) {
        // The order fixes the indices: 0 is "_user" and 1 is "_legal".
        this.options = JsonReader.Options.of("_user", "_legal");
        this.userSessionInfoAdapter = moshi.adapter(SessionInfo.class, Collections.emptySet(), "userSessionInfo");
        this.legalAdapter = moshi.adapter(LegalUserInfo.class, Collections.emptySet(), "legal");
    }

    @Override
    public UserLegals fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        SessionInfo userSessionInfo = null;
        LegalUserInfo legal = null;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            if (selectName != -1) {
                // Index 0 takes the else branch below and index 1 goes to the legal adapter; a
                // repeated key overwrites the earlier value.
                if (selectName != 0) {
                    if (selectName == 1) {
                        legal = this.legalAdapter.fromJson(reader);
                    }
                } else {
                    userSessionInfo = this.userSessionInfoAdapter.fromJson(reader);
                }
            } else {
                // selectName leaves an unmatched name unread, so both the name and its value are
                // skipped to keep the reader in step.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // There is no presence check: {} yields a UserLegals with both fields null, and its
        // helpers then return false.
        return new UserLegals(userSessionInfo, legal);
    }

    @Override
    public void toJson(JsonWriter writer, UserLegals value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("_user");
            this.userSessionInfoAdapter.toJson(writer, value.getUserSessionInfo());
            writer.name("_legal");
            this.legalAdapter.toJson(writer, value.getLegal());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 32 is the exact final length: 21 + 10 + 1.
        StringBuilder sb = new StringBuilder(32);
        sb.append("GeneratedJsonAdapter(");
        sb.append("UserLegals");
        sb.append(')');
        return sb.toString();
    }
}
