/*
 * Reads and writes LoginResponse, which carries up to three TokenUserSignUp values under "login",
 * "loginGoogle" and "loginFacebook". One shared TokenUserSignUp adapter parses all three. fromJson
 * clears mask bit i when it finds the key at options index i. It then passes the three values and
 * the mask to a constructor found by reflection and cached in a volatile field, and every failure
 * is rethrown through sneakyThrow. toJson writes all three keys in a fixed order.
 */
package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.TokenUserSignUp;

import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import com.squareup.moshi.JsonAdapter;
import java.io.IOException;
import java.util.Collections;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

public final class LoginResponseJsonAdapter extends JsonAdapter<LoginResponse> {
    /**
     * Volatile so a cached constructor is visible across threads; concurrent first calls only
     * repeat an equivalent lookup.
     */
    private volatile Constructor<LoginResponse> constructorRef;
    private final JsonReader.Options options;
    private final JsonAdapter<TokenUserSignUp> tokenUserSignUpAdapter;

    public LoginResponseJsonAdapter(Moshi moshi) {
        // This order sets both the selectName indices and the mask bits: "login" is 0,
        // "loginGoogle" is 1 and "loginFacebook" is 2.
        this.options = JsonReader.Options.of("login", "loginGoogle", "loginFacebook");
        this.tokenUserSignUpAdapter = moshi.adapter(TokenUserSignUp.class, Collections.emptySet(), "tokenWithEmail");
    }

    @Override
    public LoginResponse fromJson(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            TokenUserSignUp tokenWithEmail = null;
            TokenUserSignUp tokenWithGoogle = null;
            TokenUserSignUp tokenWithFacebook = null;
            while (reader.hasNext()) {
                int selectName = reader.selectName(this.options);
                if (selectName != -1) {
                    // The default clears bit 2 and is kept for index 2; the other branches replace
                    // it with values that clear bit 1 or bit 0.
                    long bit = 4294967291L;
                    if (selectName != 0) {
                        if (selectName == 1) {
                            tokenWithGoogle = this.tokenUserSignUpAdapter.fromJson(reader);
                            bit = 4294967293L;
                        } else if (selectName == 2) {
                            tokenWithFacebook = this.tokenUserSignUpAdapter.fromJson(reader);
                        } else {
                            continue;
                        }
                    } else {
                        tokenWithEmail = this.tokenUserSignUpAdapter.fromJson(reader);
                        bit = 4294967294L;
                    }
                    // Example: {"loginGoogle":{...}} clears only bit 1, so the mask goes from -1
                    // to -3 and bits 0 and 2 stay set for the two absent keys; with all three keys
                    // present the mask ends at -8.
                    mask = (int) (((long) mask) & bit);
                } else {
                    reader.skipName();
                    // An unmatched name is left unread by selectName, so it and its value are
                    // skipped.
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<LoginResponse> constructor = this.constructorRef;
            if (constructor == null) {
                // Three TokenUserSignUp parameters in options order, then the int mask, then the
                // marker type; any mismatch throws NoSuchMethodException.
                constructor = LoginResponse.class.getDeclaredConstructor(TokenUserSignUp.class, TokenUserSignUp.class,
                        TokenUserSignUp.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker is passed as null. The arguments follow the same order as the lookup
            // above, and a constructor failure is rethrown wrapped in InvocationTargetException.
            return constructor.newInstance(tokenWithEmail, tokenWithGoogle, tokenWithFacebook, Integer.valueOf(mask),
                    null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, LoginResponse value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("login");
            // Each key is written even when its getter returns null, and that null goes to the
            // shared adapter.
            this.tokenUserSignUpAdapter.toJson(writer, value.getLogin());
            writer.name("loginGoogle");
            this.tokenUserSignUpAdapter.toJson(writer, value.getLoginGoogle());
            writer.name("loginFacebook");
            this.tokenUserSignUpAdapter.toJson(writer, value.getLoginFacebook());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 35 is the exact final length: 21 + 13 + 1.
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
