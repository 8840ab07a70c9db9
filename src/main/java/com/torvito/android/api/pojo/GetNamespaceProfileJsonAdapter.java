package com.torvito.android.api.pojo;

import java.lang.reflect.Constructor;

import unnamed.bv1;
import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

/**
 * The JSON name user fills the namespaceProfile property; reading never rejects its absence.
 */
public final class GetNamespaceProfileJsonAdapter extends ju1<GetNamespaceProfile> {
    private volatile Constructor<GetNamespaceProfile> constructorRef;
    private final ou1.a options;
    private final ju1<NamespaceProfile> namespaceProfileAdapter;

    public GetNamespaceProfileJsonAdapter(xu1 moshi) {
        this.options = ou1.a.a("user");
        this.namespaceProfileAdapter = moshi.f(NamespaceProfile.class, ne2.b(), "namespaceProfile");
    }

    @Override
    public GetNamespaceProfile b(ou1 reader) {
        try {
            reader.b();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            NamespaceProfile namespaceProfile = null;
            while (reader.i()) {
                int selectName = reader.T(this.options);
                if (selectName != -1) {
                    // 4294967294 is 0xFFFFFFFE; after the int cast it clears bit 0, so mask goes
                    // from -1 to -2 once user is seen, even when its value is null.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        namespaceProfile = this.namespaceProfileAdapter.b(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    reader.Y();
                    reader.d0();
                }
            }
            reader.g();
            // Looked up once and cached; two threads racing may both look it up, which only
            // repeats the same lookup.
            Constructor<GetNamespaceProfile> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = GetNamespaceProfile.class.getDeclaredConstructor(NamespaceProfile.class, Integer.TYPE, bv1.c);
                this.constructorRef = constructor;
            }
            return constructor.newInstance(namespaceProfile, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void f(uu1 writer, GetNamespaceProfile value) {
        if (value != null) {
            writer.b();
            writer.w("user");
            this.namespaceProfileAdapter.f(writer, value.getNamespaceProfile());
            writer.h();
            return;
        }
        throw new NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 41 = 21 for the prefix + 19 for the type name + 1.
        StringBuilder sb = new StringBuilder(41);
        sb.append("GeneratedJsonAdapter(");
        sb.append("GetNamespaceProfile");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
