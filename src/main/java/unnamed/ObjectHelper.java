/*
 * Null-safe equality that is true when both arguments are null, plus a hash equal to
 * Arrays.hashCode over the arguments.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectHelper extends ObjectHelperBase {
    public static boolean equal(Object a, Object b) {
        return  a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
