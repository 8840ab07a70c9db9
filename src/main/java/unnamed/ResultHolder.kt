package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * Outcome of a request: its data, whether it succeeded, the HTTP status code, the error it
 * failed with, and whether it is still loading. The request helpers fill it and the view models
 * post it to their screens.
 *
 * It is also observable: the library's BaseViewModel keeps its result in a ResultHolder made for
 * it (ResultHolder(viewModel)), sets its value from the loading task and posts it from the
 * background.
 */
open class ResultHolder<T>() : MutableLiveData<T>() {

    /** The view model whose result this holds (BaseViewModel), if any. */
    var owner: Any? = null
        private set

    constructor(owner: Any?) : this() {
        this.owner = owner
    }

    @JvmField
    var data: T? = null

    @JvmField
    var success: Boolean = false

    @JvmField
    var statusCode: Int = 0

    @JvmField
    var throwable: Throwable? = null

    @JvmField
    var loading: Boolean = false

    fun isSuccess(): Boolean = success

    companion object {

        @JvmStatic
        fun <T> success(data: T?, statusCode: Int = 200): ResultHolder<T> = ResultHolder<T>().apply {
            this.data = data
            this.success = true
            this.statusCode = statusCode
        }

        @JvmStatic
        fun <T> failure(statusCode: Int, throwable: Throwable? = null): ResultHolder<T> = ResultHolder<T>().apply {
            this.statusCode = statusCode
            this.throwable = throwable
        }
    }
}
