package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * The app's launch statistics and its rating prompt schedule, kept in the default preferences:
 * how many times the app was opened (in all, and since the installed version), when the rating
 * prompt ("note") may be shown next, and whether the user holds the ad-free licence.
 */
class ApiConfig(context: Context) {

    private val appContext: Context = context.applicationContext

    /** The application's label, as the launcher shows it. */
    val appName: String
        get() = appContext.applicationInfo.loadLabel(appContext.packageManager).toString()

    /** Launches since the first install. */
    fun launchCount(): Int = PrefsHelper.getIntWithDefault(appContext, PREF_LAUNCH_COUNT, 0)

    fun getLaunchCount(): Int = launchCount()

    /** The launch count now (the geolocation prompts' schedule counts in launches). */
    val currentLaunchCount: Int
        get() = launchCount()

    /** The number of openings, read by the main screen when it is created. */
    fun getAppOpenCount(): Int = launchCount()

    /** Launches since the installed version of the app was first opened. */
    fun version(): Int = PrefsHelper.getIntWithDefault(appContext, PREF_VERSION_LAUNCH_COUNT, 0)

    /** The value sent with the rating event: the number of launches at the time of rating. */
    fun rateEventValue(): Int = launchCount()

    /**
     * Counts one more launch. A new installed version restarts its own count; the first launch
     * schedules the first rating prompt [FIRST_PROMPT_DELAY_MS] later.
     */
    fun registerLaunch() {
        val versionCode = currentVersionCode()
        val versionLaunches = if (PrefsHelper.getLong2(appContext, PREF_VERSION_CODE) == versionCode) version() else 0
        PrefsHelper.putLong2(appContext, PREF_VERSION_CODE, versionCode)
        PrefsHelper.putInt2(appContext, PREF_VERSION_LAUNCH_COUNT, versionLaunches + 1)
        PrefsHelper.putInt2(appContext, PREF_LAUNCH_COUNT, launchCount() + 1)
        if (nextPromptTime() <= 0L) {
            scheduleNextPrompt(System.currentTimeMillis() + FIRST_PROMPT_DELAY_MS)
        }
    }

    /** The rating prompt is due once its scheduled time has come, after a few launches. */
    fun shouldShowNotePrompt(): Boolean {
        val next = nextPromptTime()
        return next > 0L && launchCount() >= MIN_LAUNCHES_FOR_PROMPT && System.currentTimeMillis() >= next
    }

    /** Sets the time (ms since the epoch) from which the rating prompt may be shown again. */
    fun scheduleNextPrompt(timeMillis: Long) {
        PrefsHelper.putLong2(appContext, PREF_NEXT_PROMPT, timeMillis)
    }

    /** True when the user holds an ad-free licence or subscription (premium levels 2 to 4). */
    fun isAdFree(): Boolean = PrefsHelper.getInt2(appContext, PREF_USER_PREMIUM_LEVEL) in 2..4

    private fun nextPromptTime(): Long = PrefsHelper.getLong2(appContext, PREF_NEXT_PROMPT)

    @Suppress("DEPRECATION")
    private fun currentVersionCode(): Long = try {
        val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }

    companion object {
        private const val PREF_LAUNCH_COUNT = "pref_app_launch_count"
        private const val PREF_VERSION_LAUNCH_COUNT = "pref_app_version_launch_count"
        private const val PREF_VERSION_CODE = "pref_app_version_code"
        private const val PREF_NEXT_PROMPT = "pref_rating_next_prompt"
        private const val PREF_USER_PREMIUM_LEVEL = "pref_user_premium_level"
        private const val FIRST_PROMPT_DELAY_MS = 7L * 24 * 60 * 60 * 1000
        private const val MIN_LAUNCHES_FOR_PROMPT = 5
    }
}
