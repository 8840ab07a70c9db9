/*
 * Adds the replay section to the section registry. Constructing the feature registers
 * deserializers for three replay model classes and loads ReplayModule's Koin definitions.
 * Afterwards it supplies the section's service, fragment and intent.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.section.replay.library.api.APIReplayV3Service
import elleria.section.replay.library.api.Deserializers
import elleria.section.replay.library.model.gson.ProgramReplay
import elleria.section.replay.library.model.gson.ReplayHome
import elleria.section.replay.library.model.gson.VodPrograms
import org.koin.android.ext.android.get
import org.koin.core.context.loadKoinModules

class ReplayFeature(private val application: Application) : SectionRegistry.SectionComponent {

    /**
     * Resolving the service lazily means it is first fetched from Koin in createData, after init
     * has loaded the module.
     */
    private val replayServiceLazy = lazy {
        application.get<APIReplayV3Service>()
    }
    private val replayService get() = replayServiceLazy.value

    init {
        with(application.get<DeserializerRegistry>()) {
            register(ProgramReplay::class.java, Deserializers.ProgramVodDeserializer())
            register(ReplayHome::class.java, Deserializers.ReplayHomeDeserializer())
            register(VodPrograms::class.java, Deserializers.ReplayAllDeserializer())
        }
        loadKoinModules(ReplayModule.module)
    }

    override fun createData() = replayService

    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any {
        return ReplayHomeFragment.create()
    }

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent {
        return AppIntents.mainIntent(activity).apply {
            // Every intent opens the main screen with section "replay", whatever sectionId and uri
            // were given.
            putExtra("extra_section_id", "replay")
        }
    }

    override fun matchesUri(uri: Uri): Boolean {
        // This section never claims a URI.
        return false
    }

    override fun getTitleResId(sectionId: String) = 2131231658
}
