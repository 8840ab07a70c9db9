/*
 * Reads and writes CreateAccountResponse, whose one value sits under the JSON key "signupUser" and
 * is parsed by Moshi's TokenUserSignUp adapter. fromJson notes in an int mask whether the key
 * appeared and builds the response through a constructor found by reflection, which takes the
 * value, the mask and a marker argument. That constructor is cached after the first call. Any
 * Throwable escaping fromJson is rethrown unchanged by sneakyThrow.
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

public final class CreateAccountResponseJsonAdapter extends JsonAdapter<CreateAccountResponse> {
    /**
     * Volatile so that one thread's cached constructor is seen by others; concurrent first calls
     * may each look it up, which yields equivalent constructors.
     */
    private volatile Constructor<CreateAccountResponse> constructorRef;
    private final JsonReader.Options options;
    private final JsonAdapter<TokenUserSignUp> tokenUserSignUpAdapter;

    public CreateAccountResponseJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("signupUser");
        // "tokenUserSignUp" only labels the lookup in error messages; the JSON key is "signupUser"
        // from options.
        this.tokenUserSignUpAdapter = moshi.adapter(TokenUserSignUp.class, Collections.emptySet(), "tokenUserSignUp");
    }

    @Override
    public CreateAccountResponse fromJson(JsonReader reader) throws IOException {
        try {
            reader.beginObject();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            TokenUserSignUp tokenUserSignUp = null;
            while (reader.hasNext()) {
                int selectName = reader.selectName(this.options);
                if (selectName != -1) {
                    // Clears bit 0: when "signupUser" appears, the mask goes from -1 to -2.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        // A JSON null here still clears the bit, and a repeated key keeps the last
                        // value.
                        tokenUserSignUp = this.tokenUserSignUpAdapter.fromJson(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    // An unmatched name is not consumed by selectName, so it and its value are
                    // skipped here.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            Constructor<CreateAccountResponse> constructor = this.constructorRef;
            if (constructor == null) {
                // The lookup fails with NoSuchMethodException unless the parameter list matches
                // exactly, including the int and marker types.
                constructor = CreateAccountResponse.class.getDeclaredConstructor(TokenUserSignUp.class, Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker is passed as null. A constructor failure comes back wrapped in
            // InvocationTargetException and is rethrown without being unwrapped.
            return constructor.newInstance(tokenUserSignUp, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, CreateAccountResponse value) throws IOException {
        if (value != null) {
            writer.beginObject();
            writer.name("signupUser");
            // The "signupUser" key is always written, and a null value is passed on to the nested
            // adapter.
            this.tokenUserSignUpAdapter.toJson(writer, value.getTokenUserSignUp());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 43 is the exact final length: 21 + 21 + 1.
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
