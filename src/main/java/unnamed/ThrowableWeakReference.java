/*
 * Weakly holds a throwable and keeps its identity hash, so references to the same throwable hash
 * alike and compare by identity. Once the throwable is collected, the reference is enqueued on the
 * given queue.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference to a throwable whose equals/hashCode use the referent's identity.
 */
final class ThrowableWeakReference extends WeakReference<Throwable> {
    private final int identityHash;

    public ThrowableWeakReference(Throwable throwable, ReferenceQueue<Throwable> referenceQueue) {
        super(throwable, referenceQueue);
        // The hash is captured at construction because it must stay fixed after the referent is
        // cleared.
        identityHash = System.identityHashCode(throwable);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass() == ThrowableWeakReference.class) {
            if (this == obj) {
                return true;
            }
            final ThrowableWeakReference other = (ThrowableWeakReference) obj;
            // After collection get returns null, so two cleared references with equal hashes
            // compare equal, while a cleared one never equals a live one.
            return identityHash == other.identityHash && get() == other.get();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }
}
