package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.TokenUserSignUp;

import java.lang.reflect.Constructor;

import unnamed.bv1;
import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

/**
 * The JSON name signupUser fills the tokenUserSignUp property; reading never rejects its absence.
 */
public final class CreateAccountResponseJsonAdapter extends ju1<CreateAccountResponse> {
    private volatile Constructor<CreateAccountResponse> constructorRef;
    private final ou1.a options;
    private final ju1<TokenUserSignUp> tokenUserSignUpAdapter;

    public CreateAccountResponseJsonAdapter(xu1 moshi) {
        this.options = ou1.a.a("signupUser");
        this.tokenUserSignUpAdapter = moshi.f(TokenUserSignUp.class, ne2.b(), "tokenUserSignUp");
    }

    @Override
    public CreateAccountResponse b(ou1 reader) {
        try {
            reader.b();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            TokenUserSignUp tokenUserSignUp = null;
            while (reader.i()) {
                int selectName = reader.T(this.options);
                if (selectName != -1) {
                    // 4294967294 is 0xFFFFFFFE; after the int cast bit 0 is cleared, turning mask
                    // from -1 into -2 even when the value is null.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        tokenUserSignUp = this.tokenUserSignUpAdapter.b(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    reader.Y();
                    reader.d0();
                }
            }
            reader.g();
            // Cached after the first lookup; concurrent first calls may each look it up, which
            // only repeats the work.
            Constructor<CreateAccountResponse> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = CreateAccountResponse.class.getDeclaredConstructor(TokenUserSignUp.class, Integer.TYPE,
                        bv1.c);
                this.constructorRef = constructor;
            }
            return constructor.newInstance(tokenUserSignUp, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            // Reflective failures reach the caller as their own checked types, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void f(uu1 writer, CreateAccountResponse value) {
        if (value != null) {
            writer.b();
            writer.w("signupUser");
            this.tokenUserSignUpAdapter.f(writer, value.getTokenUserSignUp());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 43 = 21 for the prefix + 21 for the type name + 1.
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter(");
        sb.append("CreateAccountResponse");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
