/*
 * Returns an OkHttp builder with a 2 MB disk cache under the app cache dir. It starts from a copy
 * of the given client or, if none, from fresh 10 s connect/read and 30 s write timeouts.
 */
package unnamed

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient

// 2 MB disk cache
private fun createDiskCache(context: Context?, dirName: String): Cache? = if (context != null) {
  val cacheDir = File(context.cacheDir, dirName)
  Cache(cacheDir, 2097152L)
} else {
  null
}

fun configureCacheClient(
  context: Context?,
  cacheDirName: String,
  client: OkHttpClient?,
): OkHttpClient.Builder {
  val builder: OkHttpClient.Builder =
    client?.newBuilder() ?: OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
      .writeTimeout(30, TimeUnit.SECONDS)

  // A null context yields a null cache, which clears any cache copied from the given client.
  builder.cache(createDiskCache(context, cacheDirName))
  return builder
}
