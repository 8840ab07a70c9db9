/*
 * Video section component. Construction registers the video Koin module, createData hands out a
 * lazily resolved APIVideosService, and links become intents or a home fragment; matchesUri always
 * answers false.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.section.videos.library.api.APIVideosService
import org.koin.android.ext.android.getKoin
import org.koin.core.context.loadKoinModules
import unnamed.SectionRegistry.SectionComponent

class VideoDeepLinkHandler(private val application: Application) : SectionComponent {

    private val apiServiceLazy: kotlin.Lazy<APIVideosService>

    init {
        loadKoinModules(videosModule)
        // Because the module is loaded first, the lazy can resolve the service from it on first
        // use.
        apiServiceLazy = lazy {
            application.getKoin().get<APIVideosService>(APIVideosService::class, null, null)
        }
    }

    private val apiService: APIVideosService
        get() = apiServiceLazy.value

    override fun getTitleResId(sectionId: String): Int = 2131231407


    override fun matchesUri(uri: Uri): Boolean = false

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent {
        var hashCategoryId = -1

        val pathSegments = uri.pathSegments
        // Matches case-insensitively: /Category/42 yields segments [Category, 42] and an id of 42.
        if (pathSegments != null && pathSegments.size > 1 && "category".equals(pathSegments[0], true)) {
            hashCategoryId = pathSegments[1].toIntOrDefault(-1)
        }


        // Only ids above zero open the category screen; the -1 default falls back to the main
        // screen with section extra video.
        val intent = if (hashCategoryId > 0) {
            ActivityLauncher.createIntent(activity, hashCategoryId)
        } else {
            ActivityLauncher.mainIntent(activity).also { it.putExtra("extra_section_id", "video") }
        }

        return intent
    }

    override fun createFragment(activity: BaseActivity, sectionId: String?, uri: Uri?): Any? {
        return VideoHomeFragment.newInstance()
    }

    override fun createData(): APIVideosService = apiService
}
