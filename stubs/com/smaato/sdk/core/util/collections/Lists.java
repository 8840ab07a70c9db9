// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves.
package com.smaato.sdk.core.util.collections;

import java.util.Collection;
import java.util.function.Predicate;

public final class Lists {

    private Lists() {
    }

    public static <T> boolean all(Collection<T> items, Predicate<T> predicate) {
        for (T item : items) {
            if (!predicate.test(item)) {
                return false;
            }
        }
        return true;
    }
}
