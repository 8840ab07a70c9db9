/*
 * Implements the registry's section component for the selection screen: it never matches a URI,
 * fetches the data service from the Koin container, creates a fresh SelectionFragment and opens
 * the main activity intent.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.library.api.APIPrismaService
import org.koin.android.ext.android.get

/**
 * Navigator for the 'selection' section
 */
class SectionNavigator(private val application: Application) : SectionRegistry.SectionComponent {
    override fun matchesUri(uri: Uri): Boolean {
        return false
    }


    override fun createData(): APIPrismaService? = application.get<APIPrismaService>()

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any = SelectionFragment.newInstance()

    /**
     * Both sectionId and uri are ignored, so every intent selects the same section.
     */
    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent =
            AppIntents.mainIntent(activity).apply {
                putExtra("extra_section_id", "selection")
            }

    override fun getTitleResId(sectionId: String): Int = 2131231581
}
