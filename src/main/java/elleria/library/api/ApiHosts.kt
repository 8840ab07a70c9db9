package elleria.library.api

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The single source of the base URLs of the app's backends. Each [ApiBackend] has its base URL
 * in Koin under named(backend), which the API clients of DiModule read.
 *
 * The system property [PROPERTY] (a base such as http://127.0.0.1:PORT/) points every backend at
 * a local replacement server, each under its own service folder (BASE/prismav2/, ...).
 */
object ApiHosts {

    const val PROPERTY = "elleria.api.base"

    private val hosts = mapOf(
        ApiBackend.PrismaV2 to "https://api.tv-guide.example/v2/",
        ApiBackend.PrismaV3 to "https://api.tv-guide.example/v3/",
        ApiBackend.PrismaOPS to "https://ops.tv-guide.example/",
        ApiBackend.PrismaVideos to "https://videos.tv-guide.example/",
        ApiBackend.Zenbetix to "https://api.zenbetix.example/",
        ApiBackend.Contact to "https://contact.tv-guide.example/",
        ApiBackend.Gallery to "https://api-gallery.example/",
        ApiBackend.Pmc to "https://graphql.sso-provider.example/",
        ApiBackend.Catalog to "https://api.catalog.example/",
        ApiBackend.Playback to "https://edge.api.brightcove.com/playback/v1/"
    )

    /** Base URL of [backend], ending with a slash as Retrofit wants it. */
    @JvmStatic
    fun baseUrl(backend: ApiBackend): String {
        val local = System.getProperty(PROPERTY)
        if (!local.isNullOrEmpty()) {
            return local.trimEnd('/') + "/" + backend.name.lowercase() + "/"
        }
        return hosts.getValue(backend)
    }

    /** Each backend's base URL under named(backend). */
    val module: Module = module {
        ApiBackend.values().forEach { backend ->
            single(named(backend)) { baseUrl(backend) }
        }
    }
}
