package unnamed

import android.app.Application
import elleria.section.videos.library.api.APIVideosService
import elleria.section.videos.library.model.gson.VideoAPIWrapper

abstract class BaseVideosViewModel<T>(application: Application) :
    BaseViewModel<Resource<T>>(application) {

    /**
     * The section lookup runs on first access of videosService, and that result is reused
     * afterwards.
     */
    private val videosServiceLazy = lazy {
        (getSectionRegistry().getSection("video") as VideosComponent).getApiService()
    }

    val videosService: APIVideosService
        get() = videosServiceLazy.value

    protected fun <T> copyWrapperResult(wrapperRes: Resource<VideoAPIWrapper<T>>): Resource<T> {
        val result = Resource<T>()

        result.isLoading = wrapperRes.isLoading
        result.code = wrapperRes.code
        result.status = wrapperRes.status
        result.message = wrapperRes.message

        // Without data, result.data is left unset, but loading, code, status and message are still
        // copied.
        if (wrapperRes.hasData()) {
            val data = wrapperRes.data
            result.data = data.getItem()
        }

        return result
    }
}
