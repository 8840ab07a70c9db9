package com.telsanex.common.core.playservices

import android.content.Context
import android.content.IntentSender
import android.util.Log
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import androidx.preference.PreferenceManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.lang.ref.WeakReference

/**
 * Singleton: a second init() overwrites the listener, activity and limits of the first.
 */
internal object InAppUpdateHelper : LifecycleObserver {

	/**
	 * The listener that will be notified of update and update should start.
	 *
	 *
	 * **Notice that the listener should be set only if the context can be retained during the update !**
	 */
	interface InAppUpdateListener {
		fun shouldStartUpdate(appUpdateInfo: AppUpdateInfo): Boolean
		fun onUpdateDownloaded(appUpdateManager: AppUpdateManager)
	}

	private const val KEY_UPDATE_IN_APP_FLEXIBLE_SHOW_COUNT = "update_in_app_flexible_show_count"
	private const val KEY_UPDATE_IN_APP_FLEXIBLE_LAST_ASK = "update_in_app_flexible_last_ask"

	// -- private attributes to manage the update flow lifecycle

	private var appUpdateManager: AppUpdateManager? = null

	/**
	 * Used before init(), these lateinit fields throw UninitializedPropertyAccessException.
	 */
	private lateinit var appContext: Context
	private lateinit var refActivity: WeakReference<FragmentActivity>

	// -- publicly set attributes (set in init())

	private var updateListener: InAppUpdateListener? = null

	// delay time between two update asking (delay between popup when not forced). 3 days by default
	private var minIntervalMillis: Long = 259_200_000L

	// max number of update askings before an immediate update is forced
	private var maxShowCount = 4

	private var updateRequestCode = 1458

	private var loggingEnabled = false

	/** an internal listener to be notified when the update has been downloaded */
	private val installStateListener: InstallStateUpdatedListener = InstallStateListener()

	/** an internal listener to be notified when the update has been downloaded */
	private class InstallStateListener : InstallStateUpdatedListener {
		override fun onStateUpdate(state: InstallState) {
			appUpdateManager?.let { appUpdateManager ->
				if (state.installStatus() == InstallStatus.DOWNLOADED) {
					// after having used startUpdateFlowForResult;
					updateListener?.onUpdateDownloaded(appUpdateManager)
				}
			}
		}
	}

	/**
	 * Init the helper for checking update on demand (or automatically from the lifecycle bound observer)
	 *
	 * @param activity the main activity that called [InAppUpdateHelper.init]
	 * @param minIntervalMillis the minimum interval time between popups for updating. (Default value (3 days)
	 * @param maxShowCount the max number of showCount. Also used to ask for update no matter the
	 * time of the popup. Usefull for forcing recalcitrants.
	 * @param updateRequestCode a unique int used to identif the update on the [Activity.onActivityResult]
	 * @param loggingEnabled enable the log of the Update and popups
	 */
	fun init(
			activity: FragmentActivity,
			inAppUpdateListener: InAppUpdateListener,
			minIntervalMillis: Long = 259_200_000L,
			maxShowCount: Int = 4,
			updateRequestCode: Int = 1458,
			loggingEnabled: Boolean = false
	) {
		// The application context outlives the activity and is used for preferences and the update
		// manager.
		appContext = activity.applicationContext
		// Held weakly so the singleton does not keep the activity alive. A collected activity
		// silently skips starting any flow.
		refActivity = WeakReference(activity)
		this.updateListener = inAppUpdateListener
		this.minIntervalMillis = minIntervalMillis
		this.maxShowCount = maxShowCount
		this.updateRequestCode = updateRequestCode
		this.loggingEnabled = loggingEnabled
		// Registered so release() runs on ON_DESTROY.
		activity.lifecycle.addObserver(this)

		// -- check for updates once the activity is resumed
		activity.lifecycle.coroutineScope.launchWhenResumed { checkUpdate() }
	}

	private fun checkUpdate() {
		val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext)
		log("checkUpdate()")
		appUpdateManager = AppUpdateManagerFactory.create(appContext)?.apply {
			appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
				log("onSuccess")
				try {
					val now = System.currentTimeMillis()
					// lastAsk is the last time the user was asked to update
					val count = sharedPrefs.getLong(KEY_UPDATE_IN_APP_FLEXIBLE_SHOW_COUNT, 0L)
					// The default puts the last ask exactly one interval ago, so the first check
					// is already due: lastAsk + minIntervalMillis == now.
					val lastAsk = sharedPrefs.getLong(KEY_UPDATE_IN_APP_FLEXIBLE_LAST_ASK, now - minIntervalMillis)
					log("now: %s, count: %s, lastAsk: %s, diff: %s", now, count, lastAsk, (now - lastAsk) / 1000)
					// An update started earlier is still pending. After maxShowCount asks (4 by
					// default) it is resumed as an immediate update.
					if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
						log("update Availability:DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
						if (count >= maxShowCount) {
							val activity = refActivity.get()
							if (activity != null) {
								startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, updateRequestCode)
								log("startUpdateFlowForResult AppUpdateType.IMMEDIATE")
							}
						} else {
							if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
								log("appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED")
								updateListener?.onUpdateDownloaded(this)
								// The listener is told on every check, but the counter advances at
								// most once per interval.
								if (lastAsk + minIntervalMillis <= now) {
									sharedPrefs.edit {
										putLong(KEY_UPDATE_IN_APP_FLEXIBLE_SHOW_COUNT, count + 1)
										putLong(KEY_UPDATE_IN_APP_FLEXIBLE_LAST_ASK, now)
									}
								}
							} else {
								// listen for the end of the download
								registerListener(installStateListener)
							}
						}
					} else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
						log("UpdateAvailability.UPDATE_AVAILABLE)")
						// With no listener, the update is treated as wanted.
						val doNotSkip = updateListener?.shouldStartUpdate(appUpdateInfo) ?: true
						// Immediate when asks reach maxShowCount or flexible is not allowed. If
						// immediate is not allowed either, nothing is started.
						if (doNotSkip && (count >= maxShowCount || !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))) {
							if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
								val activity = refActivity.get()
								if (activity != null) {
									log("force update immediate")
									startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, updateRequestCode)
								}
							}
						} else {
							val activity = refActivity.get()
							// A listener returning false skips the flexible flow; otherwise it
							// starts once the interval has elapsed.
							if (activity != null && doNotSkip && lastAsk + minIntervalMillis <= now) {
								log("startUpdateFlowForResult AppUpdateType.FLEXIBLE")
								// Registered before starting so the DOWNLOADED state is caught.
								registerListener(installStateListener)
								startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, updateRequestCode)
								// Counts flexible asks; with the default of 4, asks at counts 0 to
								// 3 are flexible and the next one is immediate. Not reached if
								// startUpdateFlowForResult throws, so a failed ask is not counted.
								sharedPrefs.edit {
									putLong(KEY_UPDATE_IN_APP_FLEXIBLE_SHOW_COUNT, count + 1)
									putLong(KEY_UPDATE_IN_APP_FLEXIBLE_LAST_ASK, now)
								}
							}
						}
					} else {
						// no update pending: reset the counters
						sharedPrefs.edit {
							// With no update pending, the counters restart from zero for the next
							// update.
							remove(KEY_UPDATE_IN_APP_FLEXIBLE_SHOW_COUNT)
							remove(KEY_UPDATE_IN_APP_FLEXIBLE_LAST_ASK)
						}
					}
				} catch (ignored: IntentSender.SendIntentException) {
					// nothing to do.
				}
			}
		}
	}

	/**
	 * Log wrapping a String.format()
	 */
	private fun log(msg: String, vararg params: Any) {
		if (loggingEnabled) {
			Log.d("InAppUpdateHelper", String.format(msg, *params))
		}
	}

	/**
	 * clean-up the update and the listeners
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	private fun release() {
		// Listener and activity are only cleared if a manager was created, that is, after
		// checkUpdate() ran.
		appUpdateManager?.let {
			it.unregisterListener(installStateListener)
			updateListener = null
			refActivity.clear()
		}
		appUpdateManager = null
	}
}
