package unnamed

import android.content.Context
import androidx.loader.content.AsyncTaskLoader

/**
 * Base of the loaders that run one API call in the background (boxes, password reset, lottery, search, channels): the
 * call starts when the loader starts, and its answer is kept, so a restarted loader (the screen
 * turned) hands it back instead of calling again.
 */
abstract class TaskLoader<T>(context: Context) : AsyncTaskLoader<T>(context) {

    private var result: T? = null

    override fun onStartLoading() {
        val loaded = result
        if (loaded != null) deliverResult(loaded) else forceLoad()
    }

    override fun deliverResult(data: T?) {
        result = data
        if (isStarted) super.deliverResult(data)
    }

    override fun onReset() {
        super.onReset()
        result = null
    }
}
