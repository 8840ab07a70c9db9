package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * The onboarding section: its screen is the onboarding activity (part leftovers), named by class
 * name while that activity is out of the build.
 */
class OnboardingIntentFactory {

    fun createIntent(activity: Activity, sectionId: String?, uri: Uri?): Intent =
        Intent().setClassName(activity, "elleria.sections.onboarding.ui.OnboardingActivity")
            .putExtra("extra_section_id", sectionId)
            .apply { if (uri != null) data = uri }
}
