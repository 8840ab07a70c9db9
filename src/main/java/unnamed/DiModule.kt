package unnamed

import com.google.gson.Gson as JsonConverter
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiBackend
import okhttp3.OkHttpClient as ConsentState
import org.koin.core.qualifier.named
import org.koin.dsl.module as buildModule
import retrofit2.Retrofit as ApiClient
import retrofit2.converter.gson.GsonConverterFactory as ConverterFactories

/** Dependency injection module for the application. */
private val module = buildModule {

    // One shared registry, so every converter sees the same deserializers.
    single<DeserializerRegistry> { DeserializerRegistry() }

    // A factory, so each injection gets a new converter from the shared registry.
    factory<JsonConverter> { get<DeserializerRegistry>().createConverter() }

    // Each backend client is registered under its own enum key, because all of them share the
    // ApiClient type. The base URL is resolved under the same key.
    single(named(ApiBackend.PrismaV2)) {
        ApiClient.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaV2)))
            .client(get<ConsentState>())
            .addConverterFactory(ConverterFactories.create(get()))
            .build()
    }

    single(named(ApiBackend.PrismaV3)) {
        ApiClient.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaV3)))
            .client(get<ConsentState>())
            .addConverterFactory(ConverterFactories.create(get()))
            .build()
    }

    single(named(ApiBackend.PrismaVideos)) {
        ApiClient.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaVideos)))
            .client(get<ConsentState>())
            .addConverterFactory(ConverterFactories.create(get()))
            .build()
    }

    single(named(ApiBackend.PrismaOPS)) {
        ApiClient.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaOPS)))
            .client(get<ConsentState>())
            .addConverterFactory(ConverterFactories.create(get()))
            .build()
    }

    single(named(ApiBackend.Zenbetix)) {
        ApiClient.Builder()
            .baseUrl(get<String>(named(ApiBackend.Zenbetix)))
            .client(get<ConsentState>())
            .addConverterFactory(ConverterFactories.create(get()))
            .build()
    }

    // The Prisma service is always built on the PrismaV2 client.
    single<APIPrismaService> {
        get<ApiClient>(named(ApiBackend.PrismaV2)).create(APIPrismaService::class.java)
    }
}

fun getDiModule() = module
