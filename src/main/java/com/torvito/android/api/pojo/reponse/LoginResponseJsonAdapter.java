package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.TokenUserSignUp;

import java.lang.reflect.Constructor;

import unnamed.bv1;
import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

public final class LoginResponseJsonAdapter extends ju1<LoginResponse> {
    private volatile Constructor<LoginResponse> constructorRef;
    private final ou1.a options;
    private final ju1<TokenUserSignUp> tokenUserSignUpAdapter;

    public LoginResponseJsonAdapter(xu1 moshi) {
        // Index 0 is login, 1 loginGoogle, 2 loginFacebook; one adapter serves all three, so they
        // must share one type.
        this.options = ou1.a.a("login", "loginGoogle", "loginFacebook");
        this.tokenUserSignUpAdapter = moshi.f(TokenUserSignUp.class, ne2.b(), "tokenWithEmail");
    }

    @Override
    public LoginResponse b(ou1 reader) {
        try {
            reader.b();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            TokenUserSignUp tokenWithEmail = null;
            TokenUserSignUp tokenWithGoogle = null;
            TokenUserSignUp tokenWithFacebook = null;
            while (reader.i()) {
                int selectName = reader.T(this.options);
                if (selectName != -1) {
                    // Default 4294967291 is 0xFFFFFFFB, clearing bit 2 for loginFacebook; the
                    // other branches swap in 0xFFFFFFFD for bit 1 and 0xFFFFFFFE for bit 0.
                    long bit = 4294967291L;
                    if (selectName != 0) {
                        if (selectName == 1) {
                            tokenWithGoogle = this.tokenUserSignUpAdapter.b(reader);
                            bit = 4294967293L;
                        } else if (selectName == 2) {
                            tokenWithFacebook = this.tokenUserSignUpAdapter.b(reader);
                        } else {
                            // Any other index leaves the mask unchanged.
                            continue;
                        }
                    } else {
                        tokenWithEmail = this.tokenUserSignUpAdapter.b(reader);
                        bit = 4294967294L;
                    }
                    // Example: login and loginFacebook present gives -1 & ~1 & ~4 = -6, leaving
                    // bit 1 set for the absent loginGoogle.
                    mask = (int) (((long) mask) & bit);
                } else {
                    reader.Y();
                    reader.d0();
                }
            }
            reader.g();
            // Cached after the first lookup; a race between threads only repeats the same lookup.
            Constructor<LoginResponse> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = LoginResponse.class.getDeclaredConstructor(TokenUserSignUp.class, TokenUserSignUp.class,
                        TokenUserSignUp.class, Integer.TYPE, bv1.c);
                this.constructorRef = constructor;
            }
            // Argument order must match the parameter order looked up above: email, Google,
            // Facebook, mask, then null.
            return constructor.newInstance(tokenWithEmail, tokenWithGoogle, tokenWithFacebook, Integer.valueOf(mask),
                    null);
        } catch (Throwable thrown) {
            // Reflective failures surface as their own checked types, unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void f(uu1 writer, LoginResponse value) {
        if (value != null) {
            writer.b();
            writer.w("login");
            this.tokenUserSignUpAdapter.f(writer, value.getLogin());
            writer.w("loginGoogle");
            this.tokenUserSignUpAdapter.f(writer, value.getLoginGoogle());
            writer.w("loginFacebook");
            this.tokenUserSignUpAdapter.f(writer, value.getLoginFacebook());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 35 = 21 for the prefix + 13 for the type name + 1.
        StringBuilder sb = new StringBuilder(35);
        sb.append("GeneratedJsonAdapter(");
        sb.append("LoginResponse");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
