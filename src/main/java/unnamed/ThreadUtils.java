package unnamed;

import android.os.Looper;

public final class ThreadUtils {
    /**
     * Determines if the current thread is running on the UI thread. This can be used to restrict
     * operations to only be performed on the UI thread (e.g. view modifications)
     */
    public static boolean isMainThread() {
        // A thread without a looper gets null here, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
