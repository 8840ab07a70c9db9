/*
 * Base view model whose state is a Resource. The video API service is fetched from the app's
 * "video" component on first access and reused after that; copyWrapperResult copies a wrapped API
 * response's status fields into a Resource and unwraps its item.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.section.videos.library.api.APIVideosService
import elleria.section.videos.library.model.gson.VideoAPIWrapper

abstract class BaseVideosViewModel<T>(application: Application) :
    BaseViewModel<Resource<T>>(application) {

    private val videosServiceLazy = lazy {
        (app.components["video"] as VideosComponent).getApiService()
    }

    val videosService: APIVideosService
        get() = videosServiceLazy.value

    protected fun <T> copyWrapperResult(wrapperRes: ApiResponse<VideoAPIWrapper<T>>): Resource<T> {
        val result = Resource<T>()

        result.code = wrapperRes.code
        result.success = wrapperRes.success
        result.status = wrapperRes.success
        result.message = wrapperRes.message
        result.error = wrapperRes.error

        // Without a body, data is left unset, so callers see only the copied status and error.
        if (wrapperRes.hasBody()) {
            val data = wrapperRes.data
            result.data = data.item
        }

        return result
    }
}
