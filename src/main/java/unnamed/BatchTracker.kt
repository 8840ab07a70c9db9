/*
 * Adapts Tracker's analytics, opt-in and push hooks to the Batch SDK. initBatch configures Batch,
 * registers an activity lifecycle helper and sets the notification icon and color.
 * enablePushNotifications turns on automatic in-app messaging with do-not-disturb, and the helper
 * clears do-not-disturb on a later activity start and shows any message held meanwhile. Each user
 * edit is saved at once and, like the installation ID read, is followed by
 * Constants.afterBatchCall().
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.BatchEventData
import com.batch.android.Config
import com.batch.android.PushNotificationType
import java.util.Date
import java.util.EnumSet

abstract class BatchTracker(application: Application) : Tracker(application) {

    /**
     * appContext must be the Application itself, because it is cast to register the lifecycle
     * callbacks and that cast throws for any other Context.
     */
    protected open fun initBatch(appContext: Context) {
        Batch.setConfig(Config("YOUR_BATCH_API_KEY"))

        (appContext as Application).registerActivityLifecycleCallbacks(object : BatchActivityLifecycleHelper() {
            // One flag covers every activity this helper sees, so only the very first started
            // activity reaches onFirstActivityStarted.
            private var firstStart = true

            override fun onActivityStarted(activity: Activity) {
                super.onActivityStarted(activity)
                // Later starts leave do-not-disturb mode and show any pending in-app message
                if (firstStart) {
                    firstStart = false
                    this@BatchTracker.onFirstActivityStarted(appContext)
                } else if (Batch.Messaging.isDoNotDisturbEnabled()) {
                    Batch.Messaging.setDoNotDisturbEnabled(false)
                    if (Batch.Messaging.hasPendingMessage()) {
                        val message = Batch.Messaging.popPendingMessage()
                        if (message != null) {
                            Batch.Messaging.show(activity, message)
                        }
                    }
                }
            }
        })
        Batch.Push.setSmallIconResourceId(R.drawable.ic_notification)
        Batch.Push.setNotificationsColor(ContextCompat.getColor(appContext, R.color.notificationColor))
    }

    /**
     * Only Long, String, Date, Boolean and Double values are written, each through a fresh editor
     * that is saved at once. Any other type, such as an Int, writes nothing, yet
     * Constants.afterBatchCall() still runs.
     */
    protected open fun setUserAttribute(key: String, value: Any) {
        if (value is Long) {
            Batch.User.editor().setAttribute(key, value.toLong()).save()
        } else if (value is String) {
            Batch.User.editor().setAttribute(key, value as String?).save()
        } else if (value is Date) {
            Batch.User.editor().setAttribute(key, value as Date?).save()
        } else if (value is Boolean) {
            Batch.User.editor().setAttribute(key, value).save()
        } else if (value is Double) {
            Batch.User.editor().setAttribute(key, value.toDouble()).save()
        }
        Constants.afterBatchCall()
    }

    protected open fun removeUserAttribute(key: String) {
        Batch.User.editor().removeAttribute(key).save()
        Constants.afterBatchCall()
    }

    protected fun setUserIdentifier(identifier: String?) {
        Batch.User.editor().setIdentifier(identifier).save()
        Constants.afterBatchCall()
    }

    /**
     * The notification types are written only when they differ from the current ones. Turning
     * do-not-disturb on here holds in-app messages until the helper registered in initBatch sees a
     * later activity start.
     */
    override fun enablePushNotifications(appContext: Context) {
        val enable = EnumSet.of(
                PushNotificationType.ALERT,
                PushNotificationType.LIGHTS,
                PushNotificationType.SOUND,
                PushNotificationType.VIBRATE)
        if (Batch.Push.getNotificationsType(appContext) != enable) {
            Batch.Push.setNotificationsType(enable)
        }
        Batch.Messaging.setAutomaticMode(true)
        Batch.Messaging.setDoNotDisturbEnabled(true)
    }

    /**
     * Only the notification types change; the messaging mode and do-not-disturb set by
     * enablePushNotifications stay as they are.
     */
    override fun disablePushNotifications(appContext: Context) {
        val disable = EnumSet.of(PushNotificationType.NONE)
        if (Batch.Push.getNotificationsType(appContext) != disable) {
            Batch.Push.setNotificationsType(disable)
        }
    }

    /**
     * A null or empty action sends the bare key, so trackEvent("open", "") and trackEvent("open",
     * null) both record just "open".
     */
    override fun trackEvent(key: String, action: String?) {
        if (action == null || action.length == 0) {
            Batch.User.trackEvent(key)
        } else {
            Batch.User.trackEvent(key, action)
        }
    }

    /**
     * Date, Double, Float, Long, Int and Boolean values keep their type; anything else is stored
     * as its toString(), so a List value arrives as its text form.
     */
    override fun trackEventWithData(key: String, action: String?, datas: HashMap<String, Any>) {
        val data = BatchEventData()
        for ((key, value1) in datas) {
            val value = value1
            if (value is Date) {
                data.put(key, value as Date?)
            } else if (value is Double) {
                data.put(key, value.toDouble())
            } else if (value is Float) {
                data.put(key, value as Float)
            } else if (value is Long) {
                data.put(key, value.toLong())
            } else if (value is Int) {
                data.put(key, value as Int)
            } else if (value is Boolean) {
                data.put(key, (value as Boolean?)!!)
            } else {
                data.put(key, value1.toString())
            }
        }

        // key here is the method's parameter again, since the loop's destructured key is scoped to
        // the loop.
        Batch.User.trackEvent(key, action, data)
    }

    override fun setOptIn(appContext: Context, flag: Boolean) {
        if (flag) {
            Batch.optIn(appContext)
        } else {
            Batch.optOut(appContext)
        }
    }

    /**
     * The ID is read before Constants.afterBatchCall() runs, and that earlier value is the one
     * returned.
     */
    override val installationId: String?
        get() {
            val installationId = Batch.User.getInstallationID()
            Constants.afterBatchCall()
            return installationId
        }
}
