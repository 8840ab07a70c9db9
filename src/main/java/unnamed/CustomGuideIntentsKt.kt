package unnamed

import android.content.Context
import android.content.Intent
import unnamed.SignupService2 as SignupService

// The custom guide screens are named by class name (as ActivityLauncher does for screens that are
// not in the build yet).

/**
 * Tablets open the v1 guide, which never gets the onboarding flag. The signup service is added on
 * both paths.
 */
fun ActivityLauncher.newCustomGuideIntent(context: Context, isOnboardingMode: Boolean, signupService: SignupService?): Intent {
    val customGuideIntent = if (DeviceUtils.isTablet(context))
        Intent().setClassName(context, "elleria.section.custom_guide.v1.tablet.ActivityCustomGuide")
    else Intent().setClassName(context, "elleria.section.custom_guide.v2.ui.CustomGuideActivity").apply {
        // The extra is only written when true, so readers must default to false.
        if (isOnboardingMode) putExtra("is_onboarding_mode", isOnboardingMode)
    }
    signupService?.let {
        customGuideIntent.putExtra("signup_service", signupService)
    }
    // Together with CLEAR_TOP, an existing instance is reused and activities above it are closed
    // instead of stacking a copy.
    customGuideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    customGuideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return customGuideIntent
}

fun ActivityLauncher.newChannelSearchIntent(context: Context, disabledIds: LongArray): Intent {
    val fragmentSearchIntent = Intent().setClassName(context, "elleria.section.custom_guide.v2.ui.search.CustomGuideChannelSearchActivity").apply {
        putExtra("disabled_ids", disabledIds)
    }
    fragmentSearchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    fragmentSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return fragmentSearchIntent
}
