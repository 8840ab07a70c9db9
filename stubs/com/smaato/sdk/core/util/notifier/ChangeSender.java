// Stand-in for the Smaato SDK (com.smaato.sdk), which no registry serves: the side that changes the
// value.
package com.smaato.sdk.core.util.notifier;

public interface ChangeSender<T> extends ChangeNotifier<T> {
    void newValue(T value);
}
