package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A view model that loads one answer in the background ([load], which posts it to [liveData]) for
 * the inputs its subclass holds, named by [cacheKey]. [refresh] starts a load, unless one for the
 * same key is still running.
 */
abstract class BaseLoader<T>(application: Application) : AndroidViewModel(application) {

    protected val app: Application = application

    @Volatile
    private var loading = false
    private var loadingKey: String? = null
    private val liveData = LoaderLiveData<T>()

    /** The loader's live data: the last answer [load] posted. */
    inner class LoaderLiveData<R> : MutableLiveData<R>()

    /** Names the inputs of the next load. */
    protected abstract fun cacheKey(): String

    /** Runs in the background: fetches, posts the answer to [liveData]; true when it succeeded. */
    protected abstract fun load(): Boolean

    fun liveData(): LoaderLiveData<T> = liveData

    fun isLoading(): Boolean = loading

    fun refresh() {
        val key = cacheKey()
        if (loading && key == loadingKey) return
        loading = true
        loadingKey = key
        executor.execute {
            try {
                load()
            } finally {
                if (loadingKey == key) loading = false
            }
        }
    }

    companion object {
        private val executor: ExecutorService = Executors.newFixedThreadPool(2)
    }
}
