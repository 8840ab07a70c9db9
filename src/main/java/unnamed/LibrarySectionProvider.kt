/*
 * Provides the "provider" and "box" sections to SectionRegistry. It loads the providers Koin
 * module when constructed, builds main-activity intents that carry the section id, and maps each
 * of the two ids to a fragment and a title resource. The APIProvidersService is fetched from Koin
 * on the first createData call and reused afterwards.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import elleria.section.providers.library.api.APIProvidersService
import org.koin.android.ext.android.getKoin
import org.koin.core.context.loadKoinModules

class LibrarySectionProvider(
    private val application: Application
) : SectionRegistry.SectionComponent {

    private val service: APIProvidersService
        get() = serviceLazy.value

    private val serviceLazy: kotlin.Lazy<APIProvidersService>

    init {
        // The module is loaded before serviceLazy can be read, so Koin has a definition to resolve
        // on first access.
        loadKoinModules(ProvidersModule.create())
        serviceLazy = lazy {
            application.getKoin().get<APIProvidersService>(APIProvidersService::class, null, null)
        }
    }

    /**
     * Returns false for every URI.
     */
    override fun matchesUri(uri: Uri): Boolean {
        return false
    }

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent {
        return AppIntents.mainIntent(activity).apply {
            putExtra("extra_section_id", sectionId)
        }
    }

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Fragment? {
        // On large screens "box" gets the split list fragment; unknown ids get no fragment.
        return when (sectionId) {
            "provider" -> ProviderListFragment.newInstance()
            "box" -> if (ScreenUtils.isLargeScreen(activityBaseAppCompat)) BoxSplitListFragment.newInstance() else BoxListFragment.newInstance()
            else -> null
        }
    }

    override fun getTitleResId(sectionId: String): Int {
        // Unknown ids return -1 instead of a resource id.
        return when(sectionId) {
            "provider" -> 2131231609
            "box" -> 2131231304
            else -> -1
        }
    }

    override fun createData(): APIProvidersService {
        return service
    }

}
