package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A {@link ThreadFactory} implementation similar to {@link
 * java.util.concurrent.Executors#defaultThreadFactory()}, but with a configurable prefix and
 * priority on the name of the <code>Thread</code> instead of "thread-...".
 */
public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {

    /** Contains the name prefix of this factory and all the created threads. */
    final String namePrefix;

    /** Contains the priority of this factory and all the created threads. */
    final int priority;

    /**
     * Only chooses PriorityThread over a plain Thread; every thread is made a daemon regardless.
     */
    final boolean daemon;

    /**
     * Constructs a factory with the given name prefix, the new factory will have a priority of
     * {@link Thread#NORM_PRIORITY}.
     *
     * @param namePrefix the name prefix of the factory and all its threads
     */
    public NamedThreadFactory(String namePrefix) {
        this(namePrefix, Thread.NORM_PRIORITY, false);
    }

    @Override
    public Thread newThread(Runnable r) {
        // The inherited AtomicLong value is the counter. Numbers start at 1 and stay unique across
        // threads, e.g. "io-1", then "io-2".
        String name = namePrefix + '-' + incrementAndGet();

        Thread t;
        if (daemon) {
            t = new PriorityThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        // Thread.setPriority throws IllegalArgumentException outside MIN_PRIORITY to MAX_PRIORITY
        // (1 to 10), so a bad priority fails here, not in the constructor.
        t.setPriority(this.priority);
        // Every created thread is a daemon, so none of them keeps the JVM alive.
        t.setDaemon(true);

        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + namePrefix + "]";
    }

    /**
     * Constructs a factory with the given name prefix and priority.
     *
     * @param namePrefix the name prefix of the factory and all its threads
     * @param priority   the priority for all created threads from this factory
     */
    public NamedThreadFactory(String namePrefix, int priority) {
        this(namePrefix, priority, false);
    }

    /**
     * Constructs a factory with the given name prefix, priority and thread kind.
     *
     * @param namePrefix the name prefix of the factory and all its threads
     * @param priority   the priority for all created threads from this factory
     * @param daemon     if {@code true}, the created threads are {@link PriorityThread}s
     */
    public NamedThreadFactory(String namePrefix, int priority, boolean daemon) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    /**
     * Differs from a plain Thread only by implementing ThreadMarker.
     */
    static final class PriorityThread extends Thread implements ThreadMarker {
        PriorityThread(Runnable r, String name) {
            super(r, name);
        }
    }
}
