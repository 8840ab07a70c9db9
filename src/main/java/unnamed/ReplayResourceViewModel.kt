package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.section.replay.library.api.APIReplayV3Service
import elleria.section.replay.library.model.gson.ReplayAPIWrapper

abstract class ReplayResourceViewModel<T>(application: Application) : BaseViewModel<Resource<T>>(application) {

    /**
     * The service is created on first access only, and the cast throws if the "replay" section is
     * not a ReplayComponent.
     */
    private val serviceLazy: kotlin.Lazy<APIReplayV3Service> = lazy {
        (app.components["replay"] as ReplayComponent).createData()
    }

    val replayService: APIReplayV3Service
        get() = serviceLazy.value

    /**
     * This T is independent of the class's T. Data is copied only on success; otherwise it keeps
     * Resource's default.
     */
    protected fun <T> convertWrapper(wrapperRes: Resource<ReplayAPIWrapper<T>>): Resource<T> {
        val fc = Resource<T>()
        fc.message = wrapperRes.message
        fc.throwable = wrapperRes.throwable
        fc.status = wrapperRes.status
        fc.code = wrapperRes.code
        if (wrapperRes.isSuccess) {
            fc.data = wrapperRes.data.item
        }
        return fc
    }

    /** The same for an answer of API.performRequest (ApiResponse): its status, and its data on success. */
    protected fun <T> convertWrapper(wrapperRes: ApiResponse<ReplayAPIWrapper<T>>): Resource<T> {
        val fc = Resource<T>()
        fc.message = wrapperRes.message
        fc.error = wrapperRes.error
        fc.code = wrapperRes.code
        fc.success = wrapperRes.success
        fc.status = wrapperRes.success
        if (wrapperRes.isSuccessful) {
            fc.data = wrapperRes.data?.item
        }
        return fc
    }
}
