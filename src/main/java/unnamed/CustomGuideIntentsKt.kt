/*
 * Extension functions on ActivityLauncher that build intents for the custom guide screen and its
 * channel search screen, but do not start them. Each function sets its extras first and then adds
 * the single-top and clear-top flags. If an instance is already in the task, it is brought forward
 * and the activities above it are cleared, so no new copy is stacked.
 */
package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.custom_guide.v1.tablet.ActivityCustomGuide
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.section.custom_guide.v2.ui.search.CustomGuideChannelSearchActivity
import unnamed.DeviceUtils.isTablet
import unnamed.AppSignupService as SignupService

fun ActivityLauncher.newCustomGuideIntent(context: Context, isOnboardingMode: Boolean, signupService: SignupService?): Intent {
    // Tablets get ActivityCustomGuide, which never receives the onboarding flag; all other devices
    // get CustomGuideActivity.
    val customGuideIntent = if (isTablet(context))
        Intent(context, ActivityCustomGuide::class.java)
    else Intent(context, CustomGuideActivity::class.java).apply {
        // The extra is written only when it is true, so false is signalled by the key being
        // absent.
        if (isOnboardingMode) putExtra("is_onboarding_mode", isOnboardingMode)
    }
    // A null service adds no extra. The service goes in as an intent extra, so its type must match
    // a putExtra overload such as Serializable or Parcelable.
    signupService?.let {
        customGuideIntent.putExtra("signup_service", signupService)
    }
    customGuideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    customGuideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return customGuideIntent
}

fun ActivityLauncher.newChannelSearchIntent(context: Context, disabledIds: LongArray): Intent {
    val fragmentSearchIntent = Intent(context, CustomGuideChannelSearchActivity::class.java).apply {
        putExtra("disabled_ids", disabledIds)
    }
    fragmentSearchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    fragmentSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return fragmentSearchIntent
}
