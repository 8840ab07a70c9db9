/*
 * Fetches slideshow data from the gallery backend. The list calls build an offset/limit URL under
 * the gallery base, fetch it through a cached fetcher made from the app's Koin-provided OkHttp
 * client and Gson, and parse the results array into lightweight items. A single slideshow is
 * fetched by its URL and parsed with Gson. Caught failures give an empty list or null, and their
 * stack traces are printed only in debug builds.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import org.koin.android.ext.android.get
import com.google.gson.Gson
import elleria.App
import elleria.library.api.ApiBackend
import elleria.library.api.ApiHosts
import okhttp3.OkHttpClient
import elleria.section.slideshow.library.model.SlideShow
import elleria.section.slideshow.library.model.SlideShowLite

object SlideShowApi {

    /** The gallery API's base (ApiHosts), without its closing slash: the paths start with one. */
    private fun galleryBase(): String = ApiHosts.baseUrl(ApiBackend.Gallery).trimEnd('/')

    private fun fetchUrl(context: Context, url: String): String? {
        // The application context must be an App, since the HTTP client and Gson come from its
        // Koin container; a new fetcher is built on every call.
        val app = context.applicationContext as App
        val fetcher = CachedUrlFetcher(
            app.get<OkHttpClient>(),
            app.get<Gson>()
        )
        return fetcher.fetch(context, url)
    }

    private fun fetchSlideShows(context: Context, url: String): ArrayList<SlideShowLite> {
        val slideShows = ArrayList<SlideShowLite>()
        try {
            val json = toJsonObject(fetchUrl(context, url))
            // A null parse result or a missing "results" array leaves the list empty, and entries
            // that are not objects are skipped.
            json?.optJSONArray("results")?.also { array ->
                for (i in 0 until array.length()) {
                    val slideShowObj = array.optJSONObject(i)
                    slideShowObj?.also {
                        slideShows.add(SlideShowLite(it))
                    }
                }
            }
        } catch (e: IllegalStateException) {
            if (BuildFlags.isDebug()) {
                e.printStackTrace()
            }
        }
        return slideShows
    }

    // page starts at 1
    fun getSlideShowsPage(appContext: Context, page: Int, step: Int): ArrayList<SlideShowLite>? {
        // Page 3 with step 20 gives offset 40, so page 1 starts at offset 0.
        return fetchSlideShows(
            appContext,
            galleryBase() +
                    "/slideshows/site/5/offset/${(page - 1) * step}/limit/$step"
        )
    }

    fun getSlideShowsOffset(appContext: Context, offset: Int, step: Int): ArrayList<SlideShowLite>? {
        return fetchSlideShows(
            appContext,
            galleryBase() +
                    "/slideshows/site/5/offset/$offset/limit/$step"
        )
    }

    @Suppress("SpellCheckingInspection")
    fun getSlideShow(appContext: Context, url: String): SlideShow? {
        var slideShow: SlideShow? = null
        try {
            val jsonStr = fetchUrl(appContext, url)
            jsonStr?.also { s ->
                slideShow = (appContext.applicationContext as ComponentCallbacks)
                    .get<Gson>()
                    .fromJson(s, SlideShow::class.java)
            }
        } catch (e: Throwable) {
            if (BuildFlags.isDebug()) {
                e.printStackTrace()
            }
        }

        return slideShow
    }

    fun getSlideShowUrl(slideShowId: Int): String =
        galleryBase() +
                "/v1/fr/slideshows/$slideShowId.json"
}
