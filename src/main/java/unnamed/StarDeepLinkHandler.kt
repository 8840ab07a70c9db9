/*
 * Section component for star biographies: its init registers a PersonDetail deserializer and loads
 * starServiceModule into Koin, and it claims URIs whose path starts with /biographie/. Person ids
 * come from the web path or, for the "person" section, from the last path segment. A positive id
 * opens the person screen; any other id falls back to the main screen with the section id as an
 * extra.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import java.util.regex.Pattern
import elleria.section.star.library.api.APIStarService
import elleria.section.star.library.api.Deserializers
import elleria.section.star.library.model.PersonDetail
import org.koin.android.ext.android.getKoin
import org.koin.core.context.loadKoinModules

class StarDeepLinkHandler(private val application: Application) : SectionRegistry.SectionComponent {

    /**
     * Resolved from Koin only on first access, so the lookup does not run during construction.
     */
    private val apiService by lazy {
        application.getKoin().get<APIStarService>()
    }

    init {
        application.getKoin().get<DeserializerRegistry>()
                .register(PersonDetail::class.java, Deserializers.PersonDetailDeserializer())
        loadKoinModules(starServiceModule)
    }

    override fun matchesUri(uri: Uri): Boolean {
        val uriStr = uri.path
        return !TextUtils.isEmpty(uriStr) && uriStr?.startsWith("/biographie/") ?: false
    }

    override fun getTitleResId(sectionId: String) = -1

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        var personId = -1

        // Web paths must look like /biographie/<digits>-<text>/; for example,
        // /biographie/42-some-name/ gives id 42, while a path without the trailing slash does not
        // match and leaves -1.
        if (uri.scheme?.startsWith("http") == true) {
            uri.path?.let { path ->
                val pattern = Pattern.compile("^\\/biographie\\/([0-9]+)-.*\\/\$")
                val matcher = pattern.matcher(path)
                if (matcher.matches() && matcher.groupCount() == 1) {
                    personId = IntParser.parseOrDefault(matcher.group(1), -1)
                }
            }
        } else if ("person" == sectionId) {
            personId = IntParser.parseOrDefault(uri.lastPathSegment, -1)
        }

        var newIntent: Intent? = null

        // Zero and negative ids, including the -1 default, skip the person screen.
        if (personId > 0) {
            newIntent = AppNavigator.createPersonIntent(activity, personId, "")
        }

        if (newIntent == null) {
            newIntent = AppNavigator.mainIntent(activity)
            newIntent.putExtra("extra_section_id", sectionId)
        }

        return newIntent
    }

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? = null

    override fun createData(): APIStarService = apiService

}
