/*
 * Loads video categories for the home screen through the videos service, using a projection string
 * resource, and posts the copied result to the shared result holder.
 */
package unnamed

import android.app.Application
import elleria.section.videos.library.api.APIVideosService
import elleria.section.videos.library.model.gson.VideoAPIWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import retrofit2.Call

class VideosHomeViewModel(application: Application) : BaseVideosViewModel<VideoCategoriesWrapper>(application) {

    override fun fetchData(): Boolean {
        val service: APIVideosService = videosService
        val request: Call<VideoAPIWrapper<VideoCategoriesWrapper>> = service.getCategories(app.getString(R.string.videos_projection_home))
        val resource = API.performRequest(app, request)

        val result = copyWrapperResult(resource)
        // Observers of result receive this outcome; the return value reports the same success
        // state.
        this.result.postValue(result)

        return result.isSuccess
    }

    fun refreshCategories(): ResultHolder<Resource<VideoCategoriesWrapper>> {
        // Returns the same holder that fetchData posts into, so callers observe it for the
        // outcome.
        load()
        return result
    }

    override val payload: String
        get() = "VideosHome"
}
