package com.torvito.android.api.pojo;

import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

public final class UserLegalsJsonAdapter extends ju1<UserLegals> {
    private final ou1.a options;
    private final ju1<SessionInfo> userSessionInfoAdapter;
    private final ju1<LegalUserInfo> legalAdapter;

    public UserLegalsJsonAdapter(xu1 moshi) {
        // Index 0 is _user and 1 is _legal; the branches below depend on this order.
        this.options = ou1.a.a("_user", "_legal");
        this.userSessionInfoAdapter = moshi.f(SessionInfo.class, ne2.b(), "userSessionInfo");
        this.legalAdapter = moshi.f(LegalUserInfo.class, ne2.b(), "legal");
    }

    @Override
    public UserLegals b(ou1 reader) {
        reader.b();
        // Neither field is required: a missing name leaves null with no error, and a repeated name
        // keeps the last value.
        SessionInfo userSessionInfo = null;
        LegalUserInfo legal = null;
        while (reader.i()) {
            int selectName = reader.T(this.options);
            if (selectName != -1) {
                if (selectName != 0) {
                    if (selectName == 1) {
                        legal = this.legalAdapter.b(reader);
                    }
                } else {
                    userSessionInfo = this.userSessionInfoAdapter.b(reader);
                }
            } else {
                // A -1 result lands here and changes neither field.
                reader.Y();
                reader.d0();
            }
        }
        reader.g();
        return new UserLegals(userSessionInfo, legal);
    }

    @Override
    public void f(uu1 writer, UserLegals value) {
        if (value != null) {
            writer.b();
            writer.w("_user");
            this.userSessionInfoAdapter.f(writer, value.getUserSessionInfo());
            writer.w("_legal");
            this.legalAdapter.f(writer, value.getLegal());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 32 = 21 for the prefix + 10 for the type name + 1.
        StringBuilder sb = new StringBuilder(32);
        sb.append("GeneratedJsonAdapter(");
        sb.append("UserLegals");
        sb.append(')');
        return sb.toString();
    }
}
