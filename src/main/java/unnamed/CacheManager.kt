/*
 * Clears the app's internal and external cache directories and the HTTP client's cache, and
 * measures how much the two directories hold. trimIfNeeded is the entry point: it compares the
 * measured size with a fixed 20 MB limit, evicts the HTTP cache first and then deletes the
 * directory trees, and each step reports to CacheEvents. The HTTP client comes from the Koin
 * container reached through the application context. trimIfNeeded and both clearing methods lock
 * on this object, but getCacheSizeKb does not.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.IOException
import android.content.ComponentCallbacks
import okhttp3.OkHttpClient
import org.koin.android.ext.android.getKoin

object CacheManager {

    /**
     * Clears whenever force is false, whatever the size. With force true it clears only at 20 MB
     * or more. Example: 25,000 KB times 1024 is 25,600,000 bytes, which is above 20,971,520, so
     * both caches are cleared. The KB figure is rounded down per call, so the compared byte count
     * can be slightly under the real total.
     */
    @JvmStatic
    @Synchronized
    fun trimIfNeeded(context: Context, force: Boolean) {
        val maxCacheSize = 20 * 1024 * 1024

        // Skip the cleanup only when the flag is set and the size of the cache is below the defined threshold.
        if (!force || CacheManager.getCacheSizeKb(context) * 1024 >= maxCacheSize) {
            clearHttpCache(context)
            clearCaches(context)
        }
    }

    /**
     * Clears the caches used by the application.
     */
    @Synchronized
    private fun clearCaches(context: Context) {
        // Any exception from the deletes is swallowed and the clear is still reported. The results
        // of deleteRecursively are ignored, so a delete that partly failed is reported the same
        // way as a full one.
        try {
            context.externalCacheDir?.let { deleteRecursively(it) }
            context.cacheDir?.let { deleteRecursively(it) }
        } catch (e: Exception) {}
        CacheEvents.onCacheCleared()
    }

    /**
     * Clears the HTTP cache held by the application's dependency container, unless skipped.
     */
    @Synchronized
    private fun clearHttpCache(context: Context) {
        try {
            // Only IOException is caught here. Any other exception, such as a failed cast of the
            // application context, leaves this method before onCacheCleared runs.
            if (!CacheEvents.isClearingSkipped()) {
                val app = context.applicationContext as ComponentCallbacks
                app.getKoin().get(OkHttpClient::class, null, null).cache?.evictAll()
            }
        } catch (e: IOException) {}
        CacheEvents.onCacheCleared()
    }

    /**
     * Deletes depth first and stops at the first child that can't be deleted, returning false and
     * leaving the rest in place. The directory passed in is deleted too once it is empty. A path
     * that is neither a directory nor a file gives false.
     */
    private fun deleteRecursively(file: File): Boolean {
        return if (file.isDirectory) {
            val children = file.list()
            if (children != null) {
                for (child in children) {
                    if (!deleteRecursively(File(file, child))) {
                        return false
                    }
                }
            }
            file.delete()
        }
        else file.isFile && file.delete()
    }

    /**
     * Sums the lengths of regular files below a directory. A missing path, a plain file or a
     * listing that returns null all yield 0.
     */
    private fun sizeOf(file: File): Long {
        if (!file.exists()) {
            return 0
        }
        var size = 0L
        val subFiles = file.listFiles()
        if (subFiles != null) {
            for (subFile in subFiles) {
                if (subFile.isFile) {
                    size += subFile.length()
                }
                else if (subFile.isDirectory) {
                    size += sizeOf(subFile)
                }
            }
        }
        return size
    }

    /**
     * Adds both cache directories in bytes and divides by 1024 with truncation, so 1,500 bytes
     * gives 1.
     */
    @JvmStatic
    fun getCacheSizeKb(appContext: Context): Long {
        var size = 0L

        appContext.externalCacheDir?.let { size += sizeOf(it) }
        appContext.cacheDir?.let { size += sizeOf(it) }

        return size / 1024
    }

}
