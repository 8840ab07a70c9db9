package elleria

import com.google.gson.Gson
import elleria.library.api.APIPrismaService
import elleria.library.api.APIZenbetixService
import elleria.library.api.ApiBackend
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import retrofit2.Retrofit

/**
 * The app's shared services as the background jobs reach them (App.component(), app.component(),
 * app.appComponent): each one delegates to the objects that Koin holds.
 */
class AppComponent internal constructor() {

    private val koin get() = GlobalContext.get()

    /** The account API (Zenbetix backend). */
    fun api(): APIZenbetixService = zenbetix

    fun apiService(): APIZenbetixService = zenbetix

    /** The Prisma API (channels, programs, bouquets). */
    fun getApiPrisma(): APIPrismaService = koin.get()

    /** A JSON converter that knows the app's deserializers. */
    fun gson(): Gson = koin.get()

    /** The HTTP client of all the API calls. */
    fun converter(): OkHttpClient = koin.get()

    fun getOkHttpClient(): OkHttpClient = koin.get()

    fun getJsonConverter(): Gson = gson()

    // From the Zenbetix client that Koin holds now (a restarted Koin has new clients).
    private val zenbetix: APIZenbetixService
        get() = koin.get<Retrofit>(named(ApiBackend.Zenbetix)).create(APIZenbetixService::class.java)

    companion object {
        internal val instance by lazy { AppComponent() }
    }
}

fun App.component(): AppComponent = AppComponent.instance

val App.appComponent: AppComponent get() = AppComponent.instance

fun App.Companion.component(): AppComponent = AppComponent.instance
