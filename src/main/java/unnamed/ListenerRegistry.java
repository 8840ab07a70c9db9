/*
 * A base that collects seven kinds of lifecycle callbacks: start, stop, complete, pause, resume,
 * cancel and retry. Each kind has its own insertion-ordered set, so iterating a set follows
 * registration order. Adding an equal listener twice keeps one entry.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public class ListenerRegistry<T> implements ListenerSource<T> {
    protected final Set<StartListener<T>> startListeners = new LinkedHashSet<>();
    protected final Set<StopListener<T>> stopListeners = new LinkedHashSet<>();
    protected final Set<CompleteListener<T>> completeListeners = new LinkedHashSet<>();
    protected final Set<PauseListener<T>> pauseListeners = new LinkedHashSet<>();
    protected final Set<ResumeListener<T>> resumeListeners = new LinkedHashSet<>();
    protected final Set<CancelListener<T>> cancelListeners = new LinkedHashSet<>();
    protected final Set<RetryListener<T>> retryListeners = new LinkedHashSet<>();

    /**
     * Only subclasses and code in this package can construct a registry.
     */
    protected ListenerRegistry() {
    }

    @Override
    public void addCompleteListener(CompleteListener<T> callback) {
        completeListeners.add(callback);
    }

    @Override
    public void addStartListener(StartListener<T> callback) {
        startListeners.add(callback);
    }

    public void addResumeListener(ResumeListener<T> callback) {
        resumeListeners.add(callback);
    }

    public void addPauseListener(PauseListener<T> callback) {
        pauseListeners.add(callback);
    }

    public void addRetryListener(RetryListener<T> callback) {
        retryListeners.add(callback);
    }

    public void addCancelListener(CancelListener<T> callback) {
        cancelListeners.add(callback);
    }

    public void addStopListener(StopListener<T> callback) {
        stopListeners.add(callback);
    }
}
