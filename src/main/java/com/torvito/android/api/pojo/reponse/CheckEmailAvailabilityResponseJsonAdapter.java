package com.torvito.android.api.pojo.reponse;

import com.torvito.android.api.pojo.CheckEmailAvailability;

import java.lang.reflect.Constructor;

import unnamed.bv1;
import unnamed.ju1;
import unnamed.ne2;
import unnamed.ou1;
import unnamed.uu1;
import unnamed.xu1;

/**
 * Builds the response through a cached reflective constructor taking the value, a presence mask
 * and a bv1.c argument passed as null.
 */
public final class CheckEmailAvailabilityResponseJsonAdapter extends ju1<CheckEmailAvailabilityResponse> {
    private volatile Constructor<CheckEmailAvailabilityResponse> constructorRef;
    private final ou1.a options;
    private final ju1<CheckEmailAvailability> checkEmailAvailabilityAdapter;

    public CheckEmailAvailabilityResponseJsonAdapter(xu1 moshi) {
        this.options = ou1.a.a("checkEmailAvailability");
        this.checkEmailAvailabilityAdapter = moshi.f(CheckEmailAvailability.class, ne2.b(),
                "checkEmailAvailability");
    }

    @Override
    public CheckEmailAvailabilityResponse b(ou1 reader) {
        try {
            reader.b();
            // Each cleared bit marks a property that was present in the JSON
            int mask = -1;
            CheckEmailAvailability checkEmailAvailability = null;
            while (reader.i()) {
                int selectName = reader.T(this.options);
                if (selectName != -1) {
                    // 4294967294 is 0xFFFFFFFE; the int cast clears bit 0, so mask becomes -2 once
                    // the name is seen, even with a null value.
                    long bit = 4294967294L;
                    if (selectName == 0) {
                        checkEmailAvailability = this.checkEmailAvailabilityAdapter.b(reader);
                        mask = (int) (((long) mask) & bit);
                    }
                } else {
                    reader.Y();
                    reader.d0();
                }
            }
            reader.g();
            // Cached after the first lookup; a race between threads only repeats the same lookup.
            Constructor<CheckEmailAvailabilityResponse> constructor = this.constructorRef;
            if (constructor == null) {
                constructor = CheckEmailAvailabilityResponse.class.getDeclaredConstructor(CheckEmailAvailability.class,
                        Integer.TYPE, bv1.c);
                this.constructorRef = constructor;
            }
            return constructor.newInstance(checkEmailAvailability, Integer.valueOf(mask), null);
        } catch (Throwable thrown) {
            // Reader errors and reflective ones such as NoSuchMethodException or
            // InvocationTargetException propagate as their own types.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void f(uu1 writer, CheckEmailAvailabilityResponse value) {
        if (value != null) {
            writer.b();
            writer.w("checkEmailAvailability");
            this.checkEmailAvailabilityAdapter.f(writer, value.getCheckEmailAvailability());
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
        sb.append("CheckEmailAvailabilityResponse");
        sb.append(')');
        return sb.toString();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so nothing is checked and the original throwable propagates.
        throw (T) thrown;
    }
}
