/*
 * Sport section component for a section registry. Constructing it registers a custom deserializer
 * for match programs. It lazily builds the sport API service from the Koin-provided Retrofit
 * instance for the named backend. It claims no URIs, returns the sport home fragment, and builds
 * intents tagged with the sport section id.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.library.api.ApiBackend
import elleria.section.sport.library.api.APISportService
import elleria.section.sport.library.api.Deserializers.MatchProgramDeserializer
import elleria.section.sport.library.model.SportCompet
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import kotlin.Lazy
import unnamed.BaseActivity
import unnamed.SportHomeFragment

public class SportSectionProvider(application: Application) : SectionRegistry.SectionComponent {

    /**
     * Runs at construction, so Koin must already be started and hold a DeserializerRegistry, or
     * the get call throws.
     */
    init {
        val deserializerRegistry = GlobalContext.get().get<DeserializerRegistry>()
        deserializerRegistry.registerDeserializer(
            SportCompet.Set.Match.Program::class.java,
            MatchProgramDeserializer()
        )
    }

    /**
     * Built on the first createData call; with lazy's default synchronized mode, the Retrofit
     * service is created only once.
     */
    private val apiService: Lazy<APISportService> = lazy {
        val apiClient: Retrofit = GlobalContext.get().get<Retrofit>(named(ApiBackend.PrismaV2))
        apiClient.create(APISportService::class.java)
    }

    private val mApiSportService: APISportService
        get() = apiService.value

    override fun matchesUri(uri: Uri): Boolean = false

    override fun createData(): APISportService = mApiSportService

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any {
        return SportHomeFragment.create()
    }

    /**
     * The uri and sectionId arguments are ignored; every intent carries the section id "sport".
     */
    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent {
        return AppIntents.newIntent(activity).apply {
            putExtra("extra_section_id", "sport")
        }
    }

    override fun getTitleResId(sectionId: String): Int {
        return 2131231673
    }
}
