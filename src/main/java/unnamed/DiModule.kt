/*
 * Declares a Koin module that wires JSON conversion and several Retrofit clients. A shared
 * DeserializerRegistry produces Gson instances. Each Retrofit client is keyed by an ApiBackend
 * qualifier and combines that Gson with an OkHttpClient and a base URL resolved under the same
 * qualifier. The PrismaV2 client backs APIPrismaService.
 */
package unnamed

import com.google.gson.Gson
import elleria.library.api.APIPrismaService
import elleria.library.api.ApiBackend
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module as buildModule
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Dependency injection module for the application. */
private val module = buildModule {

    // Kept as a singleton so every Gson built below comes from the same registry instance.
    single<DeserializerRegistry> { DeserializerRegistry() }

    // This is a factory, not a single: the lambda runs on each request, so every get<Gson>() calls
    // createConverter again.
    factory<Gson> { get<DeserializerRegistry>().createConverter() }

    // Each backend client is registered under its own enum key, because all of them share the
    // Retrofit type. The base URL is resolved under the same key.
    single(named(ApiBackend.PrismaV2)) {
        // The untyped get() given to GsonConverterFactory.create resolves Gson through the factory
        // above. This module declares no String or OkHttpClient, so building this client fails
        // unless another loaded module provides both.
        Retrofit.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaV2)))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single(named(ApiBackend.PrismaV3)) {
        Retrofit.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaV3)))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single(named(ApiBackend.PrismaVideos)) {
        Retrofit.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaVideos)))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single(named(ApiBackend.PrismaOPS)) {
        Retrofit.Builder()
            .baseUrl(get<String>(named(ApiBackend.PrismaOPS)))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single(named(ApiBackend.Zenbetix)) {
        Retrofit.Builder()
            .baseUrl(get<String>(named(ApiBackend.Zenbetix)))
            .client(get<OkHttpClient>())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    // Created from the PrismaV2 client, so it shares that client's base URL, HTTP client and Gson
    // converter.
    single<APIPrismaService> {
        get<Retrofit>(named(ApiBackend.PrismaV2)).create(APIPrismaService::class.java)
    }
}

/**
 * This is the only public access to the private module value.
 */
fun getDiModule() = module
