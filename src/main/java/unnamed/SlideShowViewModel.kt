package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import elleria.section.slideshow.library.model.SlideShow
import java.util.concurrent.Executors

/**
 * The slideshow screen's data: the slideshow at a url of the gallery API, fetched once on a
 * background thread (SlideShowApi); null when it can't be read.
 */
class SlideShowViewModel(application: Application) : AndroidViewModel(application) {

    private var url: String? = null
    private val slideShow = MutableLiveData<SlideShow?>()

    fun loadSlideShow(url: String): LiveData<SlideShow?> {
        // The same url is fetched once; the screen observing it again (rotation) gets the value.
        if (url != this.url) {
            this.url = url
            val app = getApplication<Application>()
            executor.execute { slideShow.postValue(SlideShowApi.getSlideShow(app, url)) }
        }
        return slideShow
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
