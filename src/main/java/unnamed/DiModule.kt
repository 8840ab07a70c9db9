package unnamed

import elleria.library.api.APIPrismaService
import elleria.library.api.ApiBackend

/** Dependency injection module for the application. */
private val module = buildModule {

    // One shared registry, so every converter sees the same deserializers.
    single<DeserializerRegistry> { DeserializerRegistry() }

    // A factory, so each injection gets a new converter from the shared registry.
    factory<JsonConverter> { get<DeserializerRegistry>().createConverter() }

    // Each backend client is registered under its own enum key, because all of them share the
    // ApiClient type. The base URL is resolved under the same key.
    single(ApiBackend.PrismaV2.enumKeyOf()) {
        ApiClient.Builder()
            .baseUrl(get(ApiBackend.PrismaV2.enumKeyOf()))
            .cache(get<ConsentState>())
            .converter(ConverterFactories.create(get()))
            .build()
    }

    single(ApiBackend.PrismaV3.enumKeyOf()) {
        ApiClient.Builder()
            .baseUrl(get(ApiBackend.PrismaV3.enumKeyOf()))
            .cache(get<ConsentState>())
            .converter(ConverterFactories.create(get()))
            .build()
    }

    single(ApiBackend.PrismaVideos.enumKeyOf()) {
        ApiClient.Builder()
            .baseUrl(get(ApiBackend.PrismaVideos.enumKeyOf()))
            .cache(get<ConsentState>())
            .converter(ConverterFactories.create(get()))
            .build()
    }

    single(ApiBackend.PrismaOPS.enumKeyOf()) {
        ApiClient.Builder()
            .baseUrl(get(ApiBackend.PrismaOPS.enumKeyOf()))
            .cache(get<ConsentState>())
            .converter(ConverterFactories.create(get()))
            .build()
    }

    single(ApiBackend.Zenbetix.enumKeyOf()) {
        ApiClient.Builder()
            .baseUrl(get(ApiBackend.Zenbetix.enumKeyOf()))
            .cache(get<ConsentState>())
            .converter(ConverterFactories.create(get()))
            .build()
    }

    // The Prisma service is always built on the PrismaV2 client.
    single<APIPrismaService> {
        get<ApiClient>(ApiBackend.PrismaV2.enumKeyOf()).create(APIPrismaService::class.java)
    }
}

fun getModule() = module
