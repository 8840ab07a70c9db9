package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.Cache as HttpCache
import okhttp3.OkHttpClient as ConsentState
import org.koin.core.module.Module
import org.koin.dsl.module

val networkModule = module {
    single<ConsentState> {
        ConsentState.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                // PENDING(core): AppHeadersInterceptor and NetworkLogInterceptor are not in the
                // tree yet; these two lines come back when they are.
                // addInterceptor(AppHeadersInterceptor(get(), com.k.basemanager.R.string.app_name))
                // addInterceptor(NetworkLogInterceptor(get()))

                // The Stetho interceptor and disk cache are added only when CacheLogger is
                // disabled, and otherwise no cache is set.
                // PENDING(core): CacheLogger and the Stetho interceptor are not in the tree yet;
                // until they are, the disk cache is always set.
                if (true /* !CacheLogger.isEnabled() */) {
                    // addInterceptor(StethoInterceptor(get()))

                    val cacheDir = java.io.File(get<android.content.Context>().cacheDir, "okhttp") // CacheDirectories.getCacheDirectory(get(), "okhttp")
                    // 10 * 1024 * 1024 is 10,485,760 bytes, stored under the "okhttp" cache
                    // directory.
                    cache(HttpCache(cacheDir, 10 * 1024 * 1024))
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
