/*
 * Base view model for VOD screens: it builds its API service lazily from the app's vod component
 * and converts wrapped API responses into Resource results.
 */
package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.section.vod.library.api.APIVODService
import elleria.section.vod.library.model.gson.VODAPIWrapper

abstract class VodViewModel<T>(application: Application) : BaseViewModel<Resource<T>>(application) {

    val apiService: APIVODService by lazy {
        (app.components["vod"] as VODComponent).createData<APIVODService>()
    }

    /**
     * Copies the state of a wrapped response and unwraps its item on success.
     */
    protected fun <T> toResultState(wrapperRes: ApiResponse<VODAPIWrapper<T>>): Resource<T> {
        val fc = Resource<T>()
        fc.message = wrapperRes.message
        fc.code = wrapperRes.code
        fc.success = wrapperRes.success
        // status mirrors success and holds the same flag.
        fc.status = wrapperRes.success
        fc.error = wrapperRes.error
        // On failure data stays unset; on success the wrapper's item is unwrapped.
        if (wrapperRes.isSuccess())
            fc.data = wrapperRes.data!!.item
        return fc;
    }

}
