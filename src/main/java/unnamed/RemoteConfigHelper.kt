/*
 * Wraps Firebase Remote Config. Construction initializes Firebase and builds the shared instance.
 * That instance sets a fetch interval and defaults, then fetches and activates once the defaults
 * succeed. activate fetches again and reports only a successful activation. Each typed getter
 * catches any failure, records it with Crashlytics and returns a fallback.
 */
package unnamed

import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigHelper(application: Application, private val timeoutSeconds: Int, isDebug: Boolean) {

    /**
     * Debug allows a fetch every 60 seconds; otherwise 6 * 60 * 60 = 21600 seconds, which is six
     * hours.
     */
    private val minimumFetchInterval = if (isDebug) 60L else 6 * 60 * 60L

    private val remoteConfig: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(minimumFetchInterval)
                    .build()
            )
            setDefaultsAsync(this@RemoteConfigHelper.timeoutSeconds)
                .addOnSuccessListener { fetchAndActivate() }
        }
    }

    init {
        // Has to run before the lazy block calls getInstance.
        FirebaseApp.initializeApp(application)
        // Forces the lazy remote config setup
        remoteConfig
    }

    fun activate(activateCallback: ActivateCallback? = null) {
        remoteConfig.fetchAndActivate().addOnCompleteListener { onActivateComplete(activateCallback, it) }
    }

    private fun onActivateComplete(activateCallback: ActivateCallback?, task: Task<Boolean>) {
        // A failed task or a false result, meaning nothing new was activated, leaves the callback
        // uncalled.
        if (task.isSuccessful() && task.getResult() == true) {
            activateCallback?.onActivated()
        }
    }

    fun interface ActivateCallback {
        fun onActivated()
    }

    private fun logError(key: String, e: Throwable) {
        // Logging the key first attaches it to the report of the exception recorded next.
        FirebaseCrashlytics.getInstance().log("remote config key:$key")
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    fun getBoolean(key: String): Boolean {
        // Errors are caught too, so a failed read of getBoolean or getLong looks the same as a
        // stored false or zero.
        return try {
            remoteConfig.getBoolean(key)
        } catch (e: Throwable) {
            logError(key, e)
            false
        }
    }

    fun getLong(key: String): Long {
        return try {
            remoteConfig.getLong(key)
        } catch (e: Throwable) {
            logError(key, e)
            0L
        }
    }

    fun getString(key: String): String? {
        return try {
            remoteConfig.getString(key)
        } catch (e: Throwable) {
            logError(key, e)
            null
        }
    }
}
