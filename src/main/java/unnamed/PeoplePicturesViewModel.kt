package unnamed

import android.app.Application
import elleria.library.base.BaseViewModel
import elleria.section.news.library.model.PeopleSlideshowPicture

/**
 * The photos of a person that an article names (the news API's slideshow pictures of that person,
 * 30 at most), for the article's people block (PeopleDetailFragment).
 */
class PeoplePicturesViewModel(application: Application) :
    BaseViewModel<ApiResponse<ArrayList<PeopleSlideshowPicture>>>(application) {

    private var peopleId: Int = 0

    override val payload: String
        get() = peopleId.toString()

    val isLoading: Boolean
        get() = loading

    fun getPictures(peopleId: Int): ResultHolder<ApiResponse<ArrayList<PeopleSlideshowPicture>>> {
        this.peopleId = peopleId
        load(null)
        return result
    }

    override fun fetchData(): Boolean {
        val component = app.components["news"] as NewsComponent
        val request = component.service.getPeopleSlideshow(peopleId, PeopleSlideshowPicture.getProjection(app))
        val response = API.performRequestPrisma(app, request)
        result.postValue(response)
        return response.success
    }
}
