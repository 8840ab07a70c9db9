package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import elleria.section.slideshow.library.model.SlideShowLite
import java.util.concurrent.Executors

/**
 * The slideshows list: the first page of the gallery's slideshows (SlideShowApi), fetched once on a
 * background thread; an empty list when they can't be read.
 */
class SlideshowListViewModel(application: Application) : AndroidViewModel(application) {

    private val slideshows = MutableLiveData<List<SlideShowLite>?>()

    @Volatile
    private var loading = false

    fun isLoading(): Boolean = loading

    fun getSlideshows(): LiveData<List<SlideShowLite>?> {
        if (slideshows.value == null && !loading) {
            loading = true
            val app = getApplication<Application>()
            executor.execute {
                val list = SlideShowApi.getSlideShowsPage(app, 1, PAGE_SIZE)
                loading = false
                slideshows.postValue(list ?: emptyList())
            }
        }
        return slideshows
    }

    companion object {
        const val PAGE_SIZE = 30
        private val executor = Executors.newSingleThreadExecutor()
    }
}
