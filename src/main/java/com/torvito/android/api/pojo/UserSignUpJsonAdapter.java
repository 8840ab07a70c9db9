/*
 * Converts UserSignUp to and from a JSON object with exactly one field, "isSignup". The read
 * method walks the object's names, takes the boolean for "isSignup" and builds the instance. The
 * write method emits only that field. The name options and the boolean adapter are built once in
 * the constructor and reused on every call.
 */
package com.torvito.android.api.pojo;

import unnamed.StringBuilderFactory;
import unnamed.l84;
import unnamed.m93;
import unnamed.o93;
import unnamed.r93;
import unnamed.v93;
import unnamed.y64;
import unnamed.y93;

public final class UserSignUpJsonAdapter extends m93<UserSignUp> {
    public final r93.a options;
    public final m93<Boolean> booleanAdapter;


    public UserSignUpJsonAdapter(y93 moshi) {
        if (moshi == null) {
            l84.a("moshi");
        }
        r93.a readerOptions = r93.a.a("isSignup");
        l84.a(readerOptions, "JsonReader.Options.of(\"isSignup\")");
        this.options = readerOptions;
        m93 adapter = moshi.a(Boolean.TYPE, y64.a, "isSignup");
        l84.a(adapter, "moshi.adapter<Boolean>(B…s.emptySet(), \"isSignup\")");
        this.booleanAdapter = adapter;
    }

    @Override
    public UserSignUp a(r93 reader) {
        String str = "Non-null value 'isSignup' was null at ";
        if (reader == null) {
            l84.a("reader");
        }
        reader.b();
        Boolean bool = null;
        while (reader.f()) {
            // Index 0 is "isSignup", the only name in options. -1 means any other name, and that
            // branch never touches bool.
            int selectName = reader.a(this.options);
            if (selectName == -1) {
                reader.m();
                reader.n();
            } else if (selectName == 0) {
                Boolean value = this.booleanAdapter.a(reader);
                // An explicit JSON null is rejected with the reader's path. If the name appears
                // twice, the last value wins.
                if (value == null) {
                    throw new o93(StringBuilderFactory.pathMessage(reader, StringBuilderFactory.newBuilder(str)));
                }
                bool = value.booleanValue();
            }
        }
        reader.d();
        // A missing field fails too: {} throws, while {"isSignup":false} yields false.
        if (bool == null) {
            StringBuilder sb = StringBuilderFactory.newBuilder("Required property 'isSignup' missing at ");
            throw new o93(StringBuilderFactory.pathMessage(reader, sb));
        }
        return new UserSignUp(bool.booleanValue());
    }

    @Override
    public void a(v93 writer, UserSignUp value) {
        if (writer == null) {
            l84.a("writer");
        }
        // A null value is never written as JSON null; it throws instead.
        if (value != null) {
            writer.b();
            writer.a("isSignup");
            this.booleanAdapter.a(writer, Boolean.valueOf(value.isSignup));
            writer.e();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    public String toString() {
        return "GeneratedJsonAdapter(UserSignUp)";
    }
}
