/*
 * Forwards resume and pause of AdsVideoActivity instances to AATKit only while a foreground flag
 * set from outside is on. The last resumed video activity is held weakly. setForeground replays a
 * pause before turning the flag off or a resume after turning it on, provided the process
 * lifecycle is at least RESUMED.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.taltator.addapptr.AATKit
import java.lang.ref.WeakReference

public class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    private var isForeground = false
        private set
    private var resumedActivity: WeakReference<Activity?>? = null

    public fun setForeground(foreground: Boolean) {
        if (isForeground == foreground)
            return
        // Pausing before the flag drops and resuming after it rises matters because both callbacks
        // forward to AATKit only while isForeground is true.
        if (!foreground)
            dispatchLifecycleState(false)
        isForeground = foreground
        if (foreground)
            dispatchLifecycleState(true)
    }

    private fun dispatchLifecycleState(resumed: Boolean) {
        resumedActivity?.let { ref ->
            ref.get()?.let { activity ->
                if(ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    if (resumed) {
                        onActivityResumed(activity)
                    } else {
                        onActivityPaused(activity)
                    }
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Every resume clears the previous reference, so after a non-video activity resumes,
        // setForeground has nothing to replay.
        resumedActivity?.clear()
        if (activity is AdsVideoActivity) {
            if (isForeground) {
                AATKit.onActivityResume(activity)
            }
            resumedActivity = WeakReference(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (isForeground && activity is AdsVideoActivity) {
            AATKit.onActivityPause(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
