/*
 * Decides whether to open onboarding and records when it was shown, keeping a toggle and a
 * timestamp in preferences. launchOnboardingIfNeeded needs a connection, at least two launches, a
 * 30-minute gap since the last recordOnboardingTime, no logged-in user and the toggle still on.
 * disableOnboarding turns that toggle off.
 */
package unnamed

import android.app.Application
import android.content.Intent
import elleria.library.manager.BaseAccountManager

class OnboardingLauncher(
  private val application: Application,
  private val accountUserManager: BaseAccountManager,
  private val appLaunchCounter: ApiConfig,
  remoteConfigManager: RemoteConfigHelper
) {
  /**
   * The remote flag is read only once, at construction, so later remote changes are not seen by
   * this instance.
   */
  private val onboardingEnabled = remoteConfigManager.getBoolean(ONBOARDING_VARIANT_ENABLED)

  fun disableOnboarding() {
    PrefsHelper.putBoolean2(application, PREF_TOGGLE_ONBOARDING, false)
  }

  fun isOnboardingEnabled(): Boolean {
    return onboardingEnabled
  }

  fun launchOnboardingIfNeeded(activity: BaseActivity): Boolean {
    // A launch count of 0 or 1 always returns false.
    if (ConnectivityUtils.isConnected(application) && appLaunchCounter.getLaunchCount() >= 2) {
      val lastOnboardingTime = PrefsHelper.getLong2(application, PREF_TIME_ONBOARDING)
      // Never recorded, or recorded more than 30 minutes ago
      val notShownRecently =
        lastOnboardingTime == -1L || System.currentTimeMillis() - lastOnboardingTime > 30 * 60 * 1000
      // For example, a time recorded 20 minutes ago gives 1,200,000 ms, which is not above
      // 1,800,000, so nothing launches.
      if (notShownRecently) {
        val notLoggedIn = accountUserManager.getUserName(application).isNullOrBlank()
        // The toggle defaults to true, so this check passes until disableOnboarding stores false.
        if (notLoggedIn && PrefsHelper.getBoolean2(application, PREF_TOGGLE_ONBOARDING, true)) {
          activity.startActivity(
              OnboardingIntentFactory().createIntent(activity, "onboarding", null) as Intent
          )
          return true
        }
      }
    }
    return false
  }

  fun recordOnboardingTime() {
    PrefsHelper.putLong2(application, PREF_TIME_ONBOARDING, System.currentTimeMillis())
  }

  companion object {
    private const val ONBOARDING_VARIANT_ENABLED = "onboarding_variant_enabled"
    private const val PREF_TOGGLE_ONBOARDING = "pref_toggle_onboarding"
    private const val PREF_TIME_ONBOARDING = "pref_time_onboarding"
  }
}
