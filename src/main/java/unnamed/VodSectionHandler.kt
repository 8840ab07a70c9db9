/*
 * A section for VOD content. Construction registers deserializers for VODProgram and VODHome, then
 * loads this section's Koin modules. The API service is resolved lazily on the first createData
 * call. The title and fragment choose between the "prime_video" section and a default home.
 * createIntent opens the main screen with the section id as an extra.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.section.vod.library.api.APIVODService
import elleria.section.vod.library.api.Deserializers
import elleria.section.vod.library.model.gson.VODHome
import elleria.section.vod.library.model.gson.VODProgram
import org.koin.android.ext.android.getKoin
import org.koin.core.context.loadKoinModules
import unnamed.SectionRegistry.SectionComponent

class VodSectionHandler(private val application: Application) : SectionComponent {
    /**
     * Resolution waits for the first read of apiService, which comes after init has loaded the
     * section's Koin modules.
     */
    private val apiServiceLazy = lazy { application.getKoin().get<APIVODService>(APIVODService::class, null, null) }

    private val apiService : APIVODService
        get() = apiServiceLazy.value

    init {
        application.getKoin().run {
            val registry = this.get(DeserializerRegistry::class, null, null)
            registry.registerDeserializer(VODProgram::class.java, Deserializers.VODProgramDeserializer())
            registry.registerDeserializer(VODHome::class.java, Deserializers.VODHomeDeserializer())
        }
        // Each construction calls loadKoinModules again, after the deserializers are registered.
        loadKoinModules(VodModules.module())
    }

    /**
     * Any id other than exactly "prime_video" gets the default title.
     */
    override fun getTitleResId(sectionId: String) = when (sectionId) {
        "prime_video" -> 2131231583
        else -> 2131231546
    }

    override fun matchesUri(uri: Uri) = false

    override fun createData(): Any? = apiService

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        return ActivityLauncher.mainIntent(activity).apply {
            // A null sectionId is stored as a null extra.
            putExtra("extra_section_id", sectionId)
        }
    }

    /**
     * A null or unknown sectionId falls through to the default VOD home, and each call builds a
     * new fragment instance.
     */
    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? = when (sectionId) {
        "prime_video" -> PrimeVideoProvider.factory.newInstance()
        else -> VodHomeProvider.factory.newInstance()
    }
}
