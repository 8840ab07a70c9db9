/*
 * Loads a TV show's details and pages its seasons for the UI. On creation a coroutine on the IO
 * dispatcher fetches the detail by ID and, if given, by public ID, posting the show to
 * tvShowDetail and the outcome to loadState; the public-ID lookup also fills tvShowId.
 * seasonContent pushes the requested season into seasonNumberFlow, which is mapped to a Pager
 * cached per season and switched to that pager's flow. Without a tvShowId, seasonContent returns
 * an empty flow.
 */
package unnamed

import android.app.Application
import android.util.SparseArray
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import java.io.IOException
import elleria.section.tvshow.library.api.APITvShowV3Service
import elleria.section.tvshow.library.model.gson.TvSeasonItem

class TvShowViewModel(app: Application,
                      private var tvShowId : String?,
                      private val tvShowPublicId : String?) : AndroidViewModel(app) {
    /**
     * Resolved on first use through Koin; the "collection" section must exist and create an
     * APITvShowV3Service, otherwise the cast throws.
     */
    private val apiService : APITvShowV3Service by lazy {
        val sectionRegistry : SectionRegistry = app.getKoin().get()
        sectionRegistry.getSection("collection")?.createData() as APITvShowV3Service
    }
    private val detailLiveData = MutableLiveData<TvShow>()
    val tvShowDetail : LiveData<TvShow> get() = detailLiveData

    // Store paging source for seasons by season number
    private val seasonSources = SparseArray<Pager<Int, TvSeasonItem>>()

    // Store current shown season
    private val seasonNumberFlow = MutableStateFlow(0)

    // Store current loading state
    val loadState = MutableLiveData<LoadState>(LoadState.IDLE)

    // Requests to reset the season content (conflated to keep only the last one)
    private val seasonRequests = Channel<Unit>(Channel.CONFLATED)

    // Storage for current season shown
    val currentSeasonNumber : Int get() = seasonNumberFlow.value

    /**
     * Pages hold 20 items, and the next page is requested once the user is within 10 items of the
     * loaded end.
     */
    private val pagingConfig = PagingConfig(pageSize = 20,
                                            prefetchDistance = 10,
                                            enablePlaceholders = false,
                                            initialLoadSize = 20)

    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    private fun buildSeasonDataSourceFlow() = seasonNumberFlow
        .map { season ->
            // Reuse the cached pager of the season, create it when missing
            var seasonSource = seasonSources[season]
            // Read on each emission because the public-ID lookup may set tvShowId after the view
            // model is created.
            val showId = tvShowId
            if (showId != null && seasonSource == null) {
                seasonSource = Pager(pagingConfig) {
                    SeasonPageDataSource(getApplication(), showId, season, apiService)
                }
                // Cached by season number, so switching back to a season reuses the same Pager.
                seasonSources.append(season, seasonSource)
            }
            seasonSource
        }
        .flatMapLatest {
            // flatMapLatest cancels the previous season's flow when a new season arrives; cachedIn
            // keeps loaded pages in viewModelScope for later collectors.
            it.flow.cachedIn(viewModelScope)
        }

    /**
     * Built once and shared by every seasonContent call, so all collectors follow the same
     * seasonNumberFlow.
     */
    private val seasonFlow = buildSeasonDataSourceFlow()

    init {
        loadTvShowDetail()
        buildSeasonDataSourceFlow()
    }

    private fun loadTvShowDetail() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each loader then posts SUCCESS or ERROR; with both IDs set the second result
            // overwrites the first, and with neither it stays LOADING.
            loadState.postValue(LoadState.LOADING)
            tvShowId?.let {
                loadTvShowDetailFromId(it, "2", "5")
            }
            tvShowPublicId?.let {
                loadTvShowDetailFromPublicId(it, "2", "5")
            }
        }
    }

    private suspend fun loadTvShowDetailFromId(tvShowId: String, imageRatio: String, formatSize: String) {
        val shareText = TvShow.getShareText(
            getApplication(),
            tvShowId,
            imageRatio,
            formatSize
        )


        try {
            // API Call
            val apiCall = apiService.tvShowDetail(shareText)
            // A successful response without body, data or item still reports SUCCESS and leaves
            // tvShowDetail unchanged.
            if(apiCall.isSuccessful) {
                apiCall.body()?.data?.let {
                    it.item?.let { tvShow ->
                        detailLiveData.postValue(tvShow)
                    }
                }
                loadState.postValue(LoadState.SUCCESS)
            } else {
                // todo: differentiate the HTTP error codes to get better error messages
                loadState.postValue(LoadState.ERROR)
            }
        }
        catch (e : IOException){
            loadState.postValue(LoadState.ERROR)
        }
    }

    private suspend fun loadTvShowDetailFromPublicId(publicId: String, imageRatio: String, formatSize: String) {
        val shareText = TvShow.getPublicShareText(
            getApplication(),
            publicId,
            imageRatio,
            formatSize
        )


        try {
            // API Call
            val apiCall = apiService.tvShowDetailByPublicId(shareText)
            if(apiCall.isSuccessful) {
                apiCall.body()?.data?.let {
                    // Only the first item is used; its id becomes tvShowId so later seasonContent
                    // calls can build pagers.
                    it.items?.firstOrNull()?.let { tvShow ->
                        tvShowId = tvShow.id
                        detailLiveData.postValue(tvShow)
                    }
                }
                loadState.postValue(LoadState.SUCCESS)
            } else {
                // todo: differentiate the HTTP error codes to get better error messages
                loadState.postValue(LoadState.ERROR)
            }
        }
        catch (e : IOException){
            loadState.postValue(LoadState.ERROR)
        }
    }


    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    fun seasonContent(season : Int): Flow<PagingData<TvSeasonItem>> = if(tvShowId == null) {
            emptyFlow() // Return empty flow
        } else {
            // Change currently shown season if ID present
            viewModelScope.launch { seasonNumberFlow.emit(season) }

            // An item sent to seasonRequests becomes empty PagingData, clearing the list until the
            // pager emits again; buffer(2) holds up to two pending values while the collector is
            // busy.
            merge(seasonRequests.receiveAsFlow().map { PagingData.empty<TvSeasonItem>() }, seasonFlow).buffer(2)
        }
}
