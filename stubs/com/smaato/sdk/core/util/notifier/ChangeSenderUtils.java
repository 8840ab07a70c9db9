// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves. A debounced sender: the
// listeners hear a value once no new one came for the delay (on the main thread).
package com.smaato.sdk.core.util.notifier;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChangeSenderUtils {

    private ChangeSenderUtils() {
    }

    public static <T> ChangeSender<T> createDebounceChangeSender(T initialValue, long delayMillis) {
        return new ChangeSender<T>() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();
            private T value = initialValue;
            private final Runnable notify = () -> {
                for (Listener<T> listener : listeners) {
                    listener.onNextValue(value);
                }
            };

            @Override
            public void addListener(Listener<T> listener) {
                listeners.add(listener);
            }

            @Override
            public void newValue(T next) {
                value = next;
                handler.removeCallbacks(notify);
                handler.postDelayed(notify, delayMillis);
            }
        };
    }
}
