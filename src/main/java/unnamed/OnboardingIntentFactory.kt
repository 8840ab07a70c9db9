package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import elleria.sections.onboarding.ui.OnboardingActivity

/** The onboarding section: its screen is the onboarding activity. */
class OnboardingIntentFactory {

    fun createIntent(activity: Activity, sectionId: String?, uri: Uri?): Intent =
        Intent(activity, OnboardingActivity::class.java)
            .putExtra("extra_section_id", sectionId)
            .apply { if (uri != null) data = uri }
}
