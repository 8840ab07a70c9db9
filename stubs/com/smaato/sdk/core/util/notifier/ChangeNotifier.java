// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: a value whose changes
// listeners hear.
package com.smaato.sdk.core.util.notifier;

public interface ChangeNotifier<T> {

    interface Listener<T> {
        void onNextValue(T value);
    }

    void addListener(Listener<T> listener);
}
