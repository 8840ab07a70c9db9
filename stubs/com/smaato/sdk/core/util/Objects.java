// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves.
package com.smaato.sdk.core.util;

import java.util.function.Consumer;

public final class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> void onNotNull(T value, Consumer<T> action) {
        if (value != null) {
            action.accept(value);
        }
    }
}
