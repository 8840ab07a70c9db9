/*
 * Serves as a base for view models whose state is a Resource. The replay API service is created
 * from the app's "replay" component only when replayService is first read. Both convertWrapper
 * overloads unwrap a ReplayAPIWrapper response into a Resource of its item, copying the status
 * fields.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.section.replay.library.api.APIReplayV3Service
import elleria.section.replay.library.model.gson.ReplayAPIWrapper

abstract class ReplayResourceViewModel<T>(application: Application) : BaseViewModel<Resource<T>>(application) {

    /**
     * The component is looked up and cast once; the cast throws if the "replay" entry is absent or
     * has another type.
     */
    private val serviceLazy: kotlin.Lazy<APIReplayV3Service> = lazy {
        (app.components["replay"] as ReplayComponent).createData()
    }

    val replayService: APIReplayV3Service
        get() = serviceLazy.value

    /**
     * Copies message, throwable, status and code from the wrapped Resource.
     */
    protected fun <T> convertWrapper(wrapperRes: Resource<ReplayAPIWrapper<T>>): Resource<T> {
        val resource = Resource<T>()
        resource.message = wrapperRes.message
        resource.throwable = wrapperRes.throwable
        resource.status = wrapperRes.status
        resource.code = wrapperRes.code
        // On failure data is never assigned, so only the copied status and error fields describe
        // the result.
        if (wrapperRes.isSuccess) {
            resource.data = wrapperRes.data.item
        }
        return resource
    }

    /** The same for an answer of API.performRequest (ApiResponse): its status, and its data on success. */
    protected fun <T> convertWrapper(wrapperRes: ApiResponse<ReplayAPIWrapper<T>>): Resource<T> {
        val resource = Resource<T>()
        resource.message = wrapperRes.message
        resource.error = wrapperRes.error
        resource.code = wrapperRes.code
        resource.success = wrapperRes.success
        resource.status = wrapperRes.success
        if (wrapperRes.isSuccessful) {
            // Even on success the wrapper data can be null, and then data is set to null.
            resource.data = wrapperRes.data?.item
        }
        return resource
    }
}
