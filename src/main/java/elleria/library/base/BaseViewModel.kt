/*
 * Base for view models that fetch one result per payload on a background AsyncTask and keep it in
 * MemoryCache. A subclass sets the fields that make up its payload and calls load. Its fetchData
 * runs on the thread pool and posts into result. LoadTask then clears loadTask and caches the
 * value under className-payload unless the fetch failed. loadTask, lastPayload and skipCache are
 * shared by load, cancelLoad and the task callbacks, which all run on the main thread. refresh
 * bypasses the cache once, and onCleared stops the task and the timer.
 */
package elleria.library.base

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import android.os.AsyncTask
import android.os.Handler
import java.util.Timer
import java.util.TimerTask
import elleria.App
import unnamed.MemoryCache
import unnamed.ResultHolder

abstract class BaseViewModel<T>(application: Application) : AndroidViewModel(application) {

    private var loadTask: AsyncTask<Void, Void, Void>? = null

    var timer: Timer? = null

    open val className: String
        get() = this.javaClass.simpleName

    abstract val payload: String

    var page: Long? = null

    var loading: Boolean = false

    protected var result: ResultHolder<T> = ResultHolder(this)

    /**
     * Payload of the load in flight or last delivered; null forces the next load to fetch again.
     */
    protected var lastPayload: String? = null

    private var skipCache = false

    protected var app: App = application as App

    val handler = Handler()

    override fun onCleared() {
        super.onCleared()
        cancelLoad()
        cancelTimer()
    }

    fun refresh() {
        cancelLoad()
        // Bypasses the cache for one call only, since load resets the flag right after reading it.
        skipCache = true
        load(page)
    }

    protected abstract fun fetchData(): Boolean

    @SuppressLint("StaticFieldLeak")
    protected fun load(p: Long? = null) {
        val payload = payload
        // For example, EventDetailViewModel with event 42 gives the key EventDetailViewModel-42.
        val cacheKey = className + "-" + payload
        // a cached result for this view model and payload is served directly
        val cached = if (skipCache) null else MemoryCache.get<Any>(cacheKey)
        skipCache = false
        if (cached != null) {
            result.value = cached as T
            return
        }
        // A task running for another payload is dropped and the old value cleared, so observers
        // never get the previous payload's data.
        if (loadTask != null && payload != lastPayload) {
            cancelLoad()
            result.value = null
        }
        // For the same payload, reassigning the value re-notifies observers without a fetch; a
        // value from another payload is cleared first.
        if (result.value != null) {
            if (payload == lastPayload) {
                result.value = result.value
                return
            } else {
                result.value = null
            }
        }
        lastPayload = payload
        // While a task is still running, no second one starts; its posted result reaches observers
        // through the same holder.
        if (loadTask == null) {
            page = p
            loadTask = LoadTask(this,cacheKey)
            loadTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    private fun cancelLoad() {
        if (loadTask != null) {
            // cancel(true) may interrupt fetchData; a finished task only needs its reference
            // dropped.
            if (loadTask!!.status != AsyncTask.Status.FINISHED) {
                loadTask!!.cancel(true)
            }
            loadTask = null
        }
        lastPayload = null
    }


    class LoadTask(viewModel: BaseViewModel<*>, cacheKey: String) : AsyncTask<Void, Void, Void>() {
        val viewModel: BaseViewModel<*>
        val cacheKey: String
        private var failed = false

        init {
            this.viewModel = viewModel
            this.cacheKey = cacheKey
        }

        override fun onPreExecute() {
            viewModel.loading = true
        }

        override fun doInBackground(vararg params: Void): Void? {
            if (!viewModel.fetchData()) {
                // A failure clears lastPayload on the main thread, which keeps the result out of the
                // cache and makes the next load fetch again.
                failed = true
            }
            return null
        }

        override fun onPostExecute(p: Void?) {
            viewModel.loading = false
            viewModel.loadTask = null
            if (failed) viewModel.lastPayload = null
            // Only a successful load whose payload was not reset in the meantime is cached.
            if (viewModel.lastPayload != null && viewModel.result.value != null)
                MemoryCache.put(cacheKey,viewModel.result.value as Any)
        }

        override fun onCancelled() {
            // A task that was already replaced must not reset the newer task's state.
            if (viewModel.loadTask !== this) return
            viewModel.loading = false
            viewModel.loadTask = null
            viewModel.lastPayload = null
        }
    }

    class RefreshTask(private val period: Long, viewModel: BaseViewModel<*>) : TimerTask() {
        private val viewModel: BaseViewModel<*> = viewModel

        override fun run() {
            // The timer thread hands refresh to the handler's thread, where load and the task
            // state are handled.
            viewModel.handler.post {
                    viewModel.refresh()
            }
        }
    }

    companion object {
        /** Loads the result of the view model's current payload (the cached one when there is one). */
        @JvmStatic
        fun reload(viewModel: BaseViewModel<*>) = viewModel.load()
    }
}
