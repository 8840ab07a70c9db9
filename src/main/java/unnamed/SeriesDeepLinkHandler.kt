/*
 * Recognises series page web URLs and collection links and turns them into TV-show intents.
 * Constructing it has global side effects: it registers a TvShow deserializer and loads
 * tvShowModule into Koin. matchesUri and createIntent share one lazily compiled pattern, and
 * createIntent takes the series id from its first group. No fragment or title is provided, and
 * createData hands out the API service resolved from Koin.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import java.util.regex.Pattern
import org.koin.android.ext.android.get
import unnamed.AppIntents
import org.koin.core.context.loadKoinModules
import elleria.section.tvshow.library.api.APITvShowV3Service
import elleria.section.tvshow.library.model.parser.Deserializers.TvShowDeserialize

class SeriesDeepLinkHandler(
    private val application: Application
) : SectionRegistry.SectionComponent {

    // Group 1 holds the series id.
    private val pattern: Pattern by lazy {
        // "/programme/series-tv/r123-abc/" and "/programme/series-tv/r123-abc/details" both match
        // with group 1 = "123"; a last segment starting with a digit does not match.
        Pattern.compile("^/programme/series-tv/r([0-9]+)-[a-zA-Z0-9-]+/(([a-zA-Z].*)?)$")
    }

    /**
     * The service is resolved on first use, after init has loaded the module.
     */
    private val apiService: APITvShowV3Service by lazy {
        application.get<APITvShowV3Service>()
    }

    /**
     * Koin must already be started here, since get is called during construction.
     */
    init {
        application.get<DeserializerRegistry>()
            .registerDeserializer(TvShow::class.java, TvShowDeserialize())
        loadKoinModules(tvShowModule)
    }

    override fun createFragment(activityBaseAppCompat: BaseActivity, section: String?, uri: Uri?): Any? {
        return null
    }

    override fun matchesUri(uri: Uri): Boolean {
        val path = uri.path
        var matches = false
        if (path != null) {
            val matcher = pattern.matcher(path)
            // groupCount reports the pattern's three groups whatever the input, so only matches()
            // decides.
            if (matcher.matches() && matcher.groupCount() == 3) {
                matches = true
            }
        }
        return matches
    }

    override fun getTitleResId(sectionId: String): Int {
        return 0
    }

    override fun createData(): APITvShowV3Service {
        return this.apiService
    }

    override fun createIntent(activity: Activity, section: String?, uri: Uri): Intent {
        val scheme = uri.scheme
        var collectionId: String? = null
        val tvShowId: String?
        if (scheme != null && scheme.startsWith("http")) {
            val path = uri.path
            tvShowId = if (path != null) {
                val matcher = pattern.matcher(path)
                if (matcher.matches() && matcher.groupCount() == 3) {
                    matcher.group(1)
                } else {
                    null
                }
            } else {
                null
            }
        } else if (section == "collection") {
            // For a path like "/42/x" this gives "42"; an empty path gives null.
            collectionId = uri.pathSegments?.getOrNull(0)
            tvShowId = null
        } else {
            tvShowId = null
        }
        // An intent is built in every case, even when both ids are null.
        return AppIntents.createTvShowIntent(activity, collectionId, tvShowId, Constants.fromUri(uri))
    }
}
