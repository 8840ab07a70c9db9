/*
 * Declares a Koin module whose single OkHttpClient is shared by all injections. The client has 10
 * s connect and read timeouts and a 30 s write timeout.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.dsl.module

val networkModule = module {
    single<OkHttpClient> {
        OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                addInterceptor(AppHeadersInterceptor(get(), com.k.basemanager.R.string.app_name))
                addInterceptor(NetworkLogInterceptor(get()))

                // The Stetho interceptor and a 10 MiB disk cache under the okhttp directory are
                // added only when CacheLogger is disabled; otherwise caching is off.
                if (!CacheLogger.isEnabled()) {
                    addInterceptor(StethoInterceptor(get()))

                    val cacheDir = CacheDirectories.getCacheDirectory(get(), "okhttp")
                    cache(Cache(cacheDir, 10 * 1024 * 1024))
                } else {
                    cache(null)
                }
            }

        .build()
    }
}

fun getModule() : Module {
    return networkModule;
}
