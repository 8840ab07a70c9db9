/*
 * Drives a location feature built on the LorveRia SDK. handleKey decides on each call whether to
 * show a foreground or background location permission dialog, and updateFeatureState turns the SDK
 * on or off from the granted permissions and the exclusion state. initSdk sets the initialized
 * flag, which gates later SDK calls in setActive, disableCallbacks and updateFeatureState. When
 * geofencing is enabled with isTest and isDebug, checkCurrentPlace reposts itself on the
 * main-thread handler every 8 seconds until disableCallbacks or updateFeatureState removes it.
 * Launch counts and answers kept in preferences space out the dialogs.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.location.LocationServices
import com.lorveria.LorveRia
import com.lorveria.SPTTestPlacesCallbacks
import com.lorveria.geodata.places.SPTPlaceCallbackConfig
import unnamed.VersionUtils

class GeolocManager(
        application: Application, production: Boolean, isTest: Boolean
) : GeolocFeature(application, production, isTest) {

    /**
     * Set once by initSdk and never reset; until it is true, setActive, disableCallbacks and the
     * updatePermission and deactivate calls skip the SDK.
     */
    private var initialized: Boolean = false

    /**
     * Uses the main looper, so refreshRunnable and thus checkCurrentPlace run on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Feature switch read from preferences under the geoloc pref key; when absent it defaults to
     * true, and updateFeatureState enables geofencing only while it holds.
     */
    override fun isSupported(): Boolean =
        PrefsHelper.getBoolean2(application, application.getString(R.string.geoloc_pref_key), true)

    /**
     * Posts a high-priority notification whose tap opens the "selection" section intent.
     */
    override fun refresh() {
        val title = application.getString(R.string.geoloc_notif_title)
        val text = application.getString(R.string.geoloc_notif_message)

        val style = NotificationCompat.BigTextStyle()
                .bigText(text)
                .setBigContentTitle(title)

        val intent = IntentSource.createSectionIntent("selection")
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 123 and the same
        // intent, so each notification carries a fresh one.
        val pi = PendingIntent.getActivity(application, 123, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(application, "feature_geoloc")
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setTicker(text)
                .setColor(application.getColor(R.color.blue))
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setSmallIcon(R.drawable.ic_notify_v4)
                .setStyle(style)

        val notificationManager = NotificationManagerCompat.from(application)
        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every refresh keeps a single "feature_geoloc" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels are required since Android O
            val channel = NotificationChannel("feature_geoloc", title, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId("feature_geoloc")
        }
        // Because the notification id is fixed, each refresh replaces the previous notification
        // instead of stacking a new one.
        notificationManager.notify(12500, builder.build())
    }

    /**
     * Background location needs both the API-29 check from VersionUtils and a granted
     * ACCESS_BACKGROUND_LOCATION permission.
     */
    private fun canUseBackgroundLocation(): Boolean = VersionUtils.isApi29Min() && hasBackgroundLocationPermission()

    /**
     * Reads the last known location asynchronously. If one exists, it becomes the SDK home place
     * and is stored in homeLocation for the distance check in checkCurrentPlace. A null location
     * leaves home unset, so enableGeofencing tries again on its next call.
     */
    @SuppressLint("MissingPermission")
    private fun setHomeFromLastLocation() {
        LocationServices.getFusedLocationProviderClient(application).run {
            lastLocation?.addOnSuccessListener {
                if (it == null) return@addOnSuccessListener
                NamedLocation("GEOLOC_FORCED", it.latitude, it.longitude).also {
                    logDebug("setHomeTEST: $it")
                    SPTTestPlacesCallbacks.setHomePlaceAtLatLong(application, it.latitude, it.longitude)
                    homeLocation = it
                }
            }
        }
    }

    /**
     * Stays null until setHomeFromLastLocation succeeds; checkCurrentPlace computes a distance
     * only when it is set.
     */
    private var homeLocation: NamedLocation? = null


    /**
     * Stops the checkCurrentPlace loop, then turns off SDK place callbacks only if the SDK has
     * been initialized and is activated.
     */
    private fun disableCallbacks() {
        handler.removeCallbacks(refreshRunnable)
        if (initialized && LorveRia.isActivated(application)) {
            LorveRia.disableAllPlaceCallbacks(application) // disable current place callbacks if any
        }
    }

    /**
     * Uses a single runnable instance, so removeCallbacks(refreshRunnable) can find and cancel the
     * pending repost.
     */
    private val refreshRunnable: Runnable = Runnable { checkCurrentPlace() }

    /**
     * Requests the last location asynchronously and, when a home is known, measures the distance
     * to it. The repost below is queued right away, not after the location arrives.
     */
    @SuppressLint("MissingPermission")
    private fun checkCurrentPlace() {
        LocationServices.getFusedLocationProviderClient(application).run {
            lastLocation?.addOnSuccessListener {
                if (it == null) return@addOnSuccessListener
                "SPTP ->\n" +
                        "isAtHome: ${LorveRia.isAtHome(application)}" +
                        "\nisHomePlaceAvailable: ${LorveRia.isHomePlaceAvailable(application)}"
                "currentPlace: lat:${it.latitude},long:${it.longitude}"

                // distanceBetween writes the distance in metres into array[0] and the bearings
                // into indexes 1 and 2, hence the size of 3.
                homeLocation?.let { home ->
                    FloatArray(3).let { array ->
                        Location.distanceBetween(it.latitude, it.longitude, home.latitude, home.longitude, array)
                        "distance home/current = ${array[0]}m"
                    }
                }
            }
        }

        // Clearing all pending messages before posting keeps at most one repost queued, so
        // repeated calls don't start parallel loops; 8 * 1000L is 8 seconds.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(refreshRunnable, 8 * 1000L)
    }

    /**
     * Does nothing unless isTest. In debug it also sets home from the last location when none is
     * known and starts the 8-second check loop.
     */
    private fun enableGeofencing() {
        if (isTest) {

            // Geofencing status
            if (isDebug) {
                if (homeLocation == null) setHomeFromLastLocation()
                checkCurrentPlace() // loop
            }

            "isAtHome: ${LorveRia.isAtHome(application)}"
            "isHomePlaceAvailable: ${LorveRia.isHomePlaceAvailable(application)}"

            // Debug and release pass different values straight to SPTPlaceCallbackConfig.
            val placesConfig: SPTPlaceCallbackConfig = if (isDebug) {
                SPTPlaceCallbackConfig(0, 24, 0)
            } else {
                SPTPlaceCallbackConfig(17, 21, 6)
            }

            // Configure place callbacks
            LorveRia.setEnterHomeCallback(application, placesConfig)

            // Register broadcast receiver to receive place callbacks
            LorveRia.registerPlaceBroadcastReceiver(application, PlaceTransitionReceiver())
        }
    }

    /**
     * The flag is set before LorveRia.init, so init runs at most once for this instance however
     * often this is called.
     */
    private fun initSdk() {
        if (!initialized) {
            initialized = true
            LorveRia.init(application, LorveRia.LocationRequestMode.onDemand, LorveRia.CmpMode.notCmp)
        }
    }

    /**
     * ACCESS_BACKGROUND_LOCATION exists only from API 29. Both callers, canUseBackgroundLocation
     * and the background branch of handleKey, first check VersionUtils.isApi29Min.
     */
    @SuppressLint("InlinedApi")
    private fun hasBackgroundLocationPermission(): Boolean {
        return application.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Foreground access is judged by ACCESS_FINE_LOCATION alone, so a coarse-only grant counts as
     * no permission.
     */
    private fun hasForegroundLocationPermission(): Boolean {
        return application.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Forwards both consents only after initSdk; a call made before initialization is dropped, not
     * kept for later.
     */
    override fun setActive(active: Boolean) {
        if (initialized) {
            LorveRia.setGeoMediaConsent(application, active)
            LorveRia.setGeoDataConsent(application, active)
        }
    }

    /**
     * Syncs the SDK with the current permissions. With fine location granted and the user not
     * excluded, it initializes and activates the SDK, then enables geofencing or stops callbacks.
     * Otherwise it stops the loop and deactivates an active SDK.
     */
    override fun updateFeatureState(activity: Activity?, s: String?) {
        val isUser30Date = firstService.isExcluded

        // Forwards the permission only when the activity and name are non-null and the SDK is
        // already initialized, so the first call after a grant skips this and relies on initSdk
        // below.
        if (initialized && activity != null && s != null) {
            LorveRia.updatePermission(activity, arrayOf(s))
        }

        if (hasForegroundLocationPermission() && isUser30Date.not()) {
            initSdk()
            if (LorveRia.isActivated(application).not()) {
                LorveRia.activate(application)
            }
            // Geofencing needs background permission on API 29+ and the pref switch;
            // enableGeofencing itself also requires isTest.
            if (canUseBackgroundLocation() && isSupported()) {
                enableGeofencing()
            } else {
                disableCallbacks()
            }
        } else {
            // Unlike disableCallbacks, this branch deactivates the whole SDK instead of only its
            // place callbacks.
            handler.removeCallbacks(refreshRunnable)
            if (initialized && LorveRia.isActivated(application)) {
                LorveRia.deactivate(application)
            }
        }
    }


    /**
     * Returns true only when it shows a permission dialog. Example: at currentLaunchCount 4,
     * without fine location and with a stored foreground answer count of 3, 4 - 3 = 1 < 2, so
     * nothing is shown. At launch 5 the gap is 2, and the dialog may appear.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    override fun handleKey(activity: BaseActivity): Boolean {
        // Excluded users get the feature state refreshed and never see a dialog.
        if (firstService.isExcluded) {
            updateFeatureState()
            "permission not requested: user is :${firstService.userStatus}"
            return false
        }

        "appLaunchCounter.currentCountLaunch:${secondService.currentLaunchCount}"
        // No dialog before the second launch: counts 0 and 1 return false.
        if (secondService.currentLaunchCount < 2) {
            "appLaunchCounter.currentLaunchCount < 3 -> ${secondService.currentLaunchCount < 2}"
            return false
        }

        // GeofencingEnabled
        val geofancingEnabled = canUseBackgroundLocation() && isTest
        // SimpleGeolocEnabled
        val simpleGeolocEnabled = hasForegroundLocationPermission()

        "enabled for geofancingEnabled:$geofancingEnabled || simpleGeolocEnabled:$simpleGeolocEnabled"

        // With fine location granted the SDK state is refreshed. If background use is also
        // possible with isTest, nothing more is asked.
        if (simpleGeolocEnabled) {
            updateFeatureState()
            if (geofancingEnabled) {
                return false
            }
        }

        // SimpleGeoloc Start Case
        val countShowed = PrefsHelper.getIntWithDefault(application, GEOLOC_COUNT_DISPLAYED_PREFS_KEY, 0)
        "countShowed >= MAX_DISPLAYED_POPIN  --> $countShowed"
        // Caps the foreground dialog at two showings. This check comes before the background
        // branch too, so reaching 2 also blocks the background dialog.
        if (countShowed >= 2) {
            return false
        }

        if (!hasForegroundLocationPermission()) {
            "hasForegroundPermissions() = ${hasForegroundLocationPermission()}"
            val lastCountLaunch = PrefsHelper.getIntWithDefault(application, COUNT_WHEN_FG_ANSWERED_PREFS_KEY, 0)
            "appLaunchCounter.currentLaunchCount - lastCountLaunch < gapBetweenTwoAsk  --> ${secondService.currentLaunchCount} - $lastCountLaunch < $NUMBER_OF_LAUNCH_BETWEEN_TWO_POPIN"
            // The stored answer count defaults to 0, so the first ask needs currentLaunchCount of
            // at least 2, which the earlier check already ensures.
            if (secondService.currentLaunchCount - lastCountLaunch < NUMBER_OF_LAUNCH_BETWEEN_TWO_POPIN) {
                return false
            }
            val shouldShowRationale = ActivityUtils.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            val userAlreadyRefused = PrefsHelper.getBoolean2(application, GEOLOC_USER_REFUSED_FOREGROUND_PREFS_KEY, false)
            // popin is displayed unless the user refused it in-app and no rationale is expected
            val shouldDisplayGeolocPopin = shouldShowRationale || userAlreadyRefused.not()
            "shouldShowDialog = $shouldDisplayGeolocPopin (!shouldShowRationale(${shouldShowRationale.not()}) || (shouldShowRationale($shouldShowRationale)  && !alreadyRefusedPermissionFG(${userAlreadyRefused.not()}) "
            // Returning true tells the caller a dialog is now showing.
            if (shouldDisplayGeolocPopin) {
                activity.showDialog(GeolocPermissionDialog.newInstance(GeolocPermissionDialog.Factory.GeolocType.Foreground))
                return true
            }
            return false
        }

        // Background dialogs are offered only with isTest; otherwise, once foreground is granted,
        // handleKey returns false here.
        if (isTest) {
            "hasForegroundPermissions() = ${hasForegroundLocationPermission()}"
            "VersionUtils.isApi29Min() -> ${VersionUtils.isApi29Min()}"
            if (VersionUtils.isApi29Min()) {
                val countShowed = PrefsHelper.getIntWithDefault(application, GEOLOC_BG_DISPLAYED_PREFS_KEY, 0)
                "countShowed >= MAX_DISPLAYED_POPIN --> $countShowed >= 2"
                // A separate cap of two background dialogs, counted under its own pref key.
                if (countShowed >= 2) {
                    return false
                }
                if (!hasBackgroundLocationPermission()) { // GeofencingEnabled
                    "hasBackgroundPermissions() = ${hasBackgroundLocationPermission()}"
                    // This gap is measured from the foreground answer. With that answer stored at
                    // launch 5, the background ask can come at launch 6 at the earliest, since 6 -
                    // 5 = 1 is not below 1.
                    val lastCountLaunch = PrefsHelper.getIntWithDefault(application, COUNT_WHEN_FG_ANSWERED_PREFS_KEY, 0)
                    "appLaunchCounter.currentLaunchCount - countWhenFGAccepted < gapBetweenFgAndBgDisplay --> ${secondService.currentLaunchCount} - $lastCountLaunch < $NUMBER_OF_LAUNCH_BETWEEN_FG_AND_BG_POPIN"
                    if (secondService.currentLaunchCount - lastCountLaunch < NUMBER_OF_LAUNCH_BETWEEN_FG_AND_BG_POPIN) {
                        return false
                    }
                    val countWhenUserAnswered = PrefsHelper.getIntWithDefault(application, COUNT_WHEN_BG_ANSWERED_PREFS_KEY, 0)
                    "appLaunchCounter.currentLaunchCount - lastCountLaunchBgAnswered < gapBetweenTwoAsk --> ${secondService.currentLaunchCount} - $countWhenUserAnswered < $NUMBER_OF_LAUNCH_BETWEEN_TWO_POPIN"
                    // A second gap, from the last background answer. With no stored answer it is
                    // 0, so the check passes from launch 2 on.
                    if (secondService.currentLaunchCount - countWhenUserAnswered < NUMBER_OF_LAUNCH_BETWEEN_TWO_POPIN) {
                        return false
                    }
                    // GeofencingEnabled
                    val shouldShowRationale = ActivityUtils.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    val userAlreadyRefused = PrefsHelper.getBoolean2(application, GEOLOC_USER_REFUSED_BACKGROUND_PREFS_KEY, false)
                    val shouldDisplayGeolocPopin = shouldShowRationale || userAlreadyRefused.not()
                    "shouldShowDialog = $shouldDisplayGeolocPopin (!shouldShowRationale(${shouldShowRationale.not()}) || (shouldShowRationale($shouldShowRationale)  && !alreadyRefusedPermissionBG(${userAlreadyRefused.not()}) "

                    if (shouldDisplayGeolocPopin) {
                        activity.showDialog(GeolocPermissionDialog.newInstance(GeolocPermissionDialog.Factory.GeolocType.Background))
                        return true
                    }
                    return false
                }
            }
        } else {
            return false
        }


        // Reached when foreground is granted and either the API is below 29 or background
        // permission is already granted.
        return false
    }

    /**
     * Holds preference keys for dialog display counts, the launch count recorded at each answer,
     * and in-app refusal flags; this class only reads them.
     */
    private companion object {

        const val GEOLOC_COUNT_DISPLAYED_PREFS_KEY = "pref_count_launch_displayed_popin_fg"
        const val GEOLOC_BG_DISPLAYED_PREFS_KEY = "pref_count_launch_displayed_popin_bg"

        const val COUNT_WHEN_FG_ANSWERED_PREFS_KEY = "pref_count_launch_when_fg_answered"
        const val COUNT_WHEN_BG_ANSWERED_PREFS_KEY = "pref_count_launch_when_bg_answered"

        const val GEOLOC_USER_REFUSED_FOREGROUND_PREFS_KEY = "pref_permission_fg_already_refused"
        const val GEOLOC_USER_REFUSED_BACKGROUND_PREFS_KEY = "pref_permission_bg_already_refused"

        /** Launches between two asks of the same permission (and before the first one). */
        const val NUMBER_OF_LAUNCH_BETWEEN_TWO_POPIN = 2

        /** Launches between the foreground answer and the background ask. */
        const val NUMBER_OF_LAUNCH_BETWEEN_FG_AND_BG_POPIN = 1
    }
}
