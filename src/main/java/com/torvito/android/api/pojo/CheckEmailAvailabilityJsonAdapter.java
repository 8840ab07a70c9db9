package com.torvito.android.api.pojo;

import unnamed.bv1;
import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

public final class CheckEmailAvailabilityJsonAdapter extends ju1<CheckEmailAvailability> {
    private final ou1.a options;
    private final ju1<Boolean> booleanAdapter;
    private final ju1<String> stringAdapter;

    public CheckEmailAvailabilityJsonAdapter(xu1 moshi) {
        // Option order sets the indexes compared below: 0 is available, 1 is email.
        this.options = ou1.a.a("available", "email");
        this.booleanAdapter = moshi.f(Boolean.TYPE, ne2.b(), "available");
        this.stringAdapter = moshi.f(String.class, ne2.b(), "email");
    }

    @Override
    public CheckEmailAvailability b(ou1 reader) {
        reader.b();
        // Boxed so null can mean not yet seen; a repeated name overwrites the earlier value.
        Boolean available = null;
        String email = null;
        while (reader.i()) {
            int selectName = reader.T(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    available = this.booleanAdapter.b(reader);
                    // An explicit JSON null is rejected here, separately from a missing name,
                    // which is rejected after the loop.
                    if (available == null) {
                        throw bv1.t("available", "available", reader);
                    }
                } else if (selectName == 1 && (email = this.stringAdapter.b(reader)) == null) {
                    throw bv1.t("email", "email", reader);
                }
            } else {
                reader.Y();
                reader.d0();
            }
        }
        reader.g();
        // Checked before email, so when both are missing the error names available.
        if (available == null) {
            throw bv1.l("available", "available", reader);
        } else if (email != null) {
            return new CheckEmailAvailability(available.booleanValue(), email);
        } else {
            throw bv1.l("email", "email", reader);
        }
    }

    @Override
    public void f(uu1 writer, CheckEmailAvailability value) {
        if (value != null) {
            writer.b();
            writer.w("available");
            this.booleanAdapter.f(writer, Boolean.valueOf(value.getAvailable()));
            writer.w("email");
            this.stringAdapter.f(writer, value.getEmail());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 44 is the exact length: 21 for the prefix, 22 for the type name, 1 for the paren.
        StringBuilder sb = new StringBuilder(44);
        sb.append("GeneratedJsonAdapter(");
        sb.append("CheckEmailAvailability");
        sb.append(')');
        return sb.toString();
    }
}
