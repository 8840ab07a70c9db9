package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.Message;

import java.lang.reflect.Constructor;

import unnamed.bv1;
import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

/**
 * The JSON name updateProfile holds a Message, written back from getMessage.
 */
public final class UpdateNamespaceProfileResponseJsonAdapter extends ju1<UpdateNamespaceProfileResponse> {
    private volatile Constructor<UpdateNamespaceProfileResponse> constructorRef;
    private final ou1.a options;
    private final ju1<Message> messageAdapter;

    public UpdateNamespaceProfileResponseJsonAdapter(xu1 moshi) {
        this.options = ou1.a.a("updateProfile");
        this.messageAdapter = moshi.f(Message.class, ne2.b(), "updateProfile");
    }

    @Override
    public UpdateNamespaceProfileResponse b(ou1 reader) {
        try {
            reader.b();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            Message updateProfile = null;
            while (reader.i()) {
                int selectName = reader.T(this.options);
                if (selectName != -1) {
                    // 4294967294 is 0xFFFFFFFE; the int cast clears bit 0, so mask becomes -2 once
                    // updateProfile is seen, even if null.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        updateProfile = this.messageAdapter.b(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    reader.Y();
                    reader.d0();
                }
            }
            reader.g();
            // Cached after the first lookup; concurrent first calls may each look it up, which is
            // only repeated work.
            Constructor<UpdateNamespaceProfileResponse> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = UpdateNamespaceProfileResponse.class.getDeclaredConstructor(Message.class, Integer.TYPE,
                        bv1.c);
                this.constructorRef = constructor;
            }
            return constructor.newInstance(updateProfile, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            // Reader and reflective failures propagate unchanged, including checked ones like
            // InvocationTargetException.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void f(uu1 writer, UpdateNamespaceProfileResponse value) {
        if (value != null) {
            writer.b();
            writer.w("updateProfile");
            this.messageAdapter.f(writer, value.getMessage());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 52 = 21 for the prefix + 30 for the type name + 1.
        StringBuilder sb = new StringBuilder(52);
        sb.append("GeneratedJsonAdapter(");
        sb.append("UpdateNamespaceProfileResponse");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
