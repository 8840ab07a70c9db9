package unnamed

import android.app.Application
import elleria.section.videos.library.api.APIVideosService
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper

class VideosHomeViewModel(application: Application) : BaseVideosViewModel<VideoCategoriesWrapper>(application) {

    override fun doLoad(): Boolean {
        val service: APIVideosService = videosService
        val request: Call<VideoAPIWrapper<VideoCategoriesWrapper>> = service.getCategories(app.getString(R.string.videos_projection_home))
        val resource = RequestHelper.performRequest(app, request)

        val result = copyWrapperResult(resource)
        // postValue may be called from any thread. Failed results are posted too, so observers see
        // errors as well as data.
        liveData.postValue(result)

        return result.isSuccess
    }

    /**
     * Every call returns the same LiveData instance, and reloaded results arrive on it.
     */
    fun refreshCategories(): LiveResult<Resource<VideoCategoriesWrapper>> {
        load()
        return liveData
    }

    override val screenName: String
        get() = "VideosHome"
}
