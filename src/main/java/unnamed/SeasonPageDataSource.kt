/*
 * Pages the items of one TV show season from APITvShowV3Service for Paging, using offsets as keys.
 * load turns the key into a start and size and fetches through loadSeasons. prevKey is the start
 * when it is above zero, and nextKey is the next offset only after a full page. An IOException
 * becomes an error result.
 */
package unnamed

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.io.IOException
import elleria.section.tvshow.library.api.APITvShowV3Service
import elleria.section.tvshow.library.model.gson.TvSeasonItem

internal class SeasonPageDataSource(
    private val context: Context,
    private val tvShowId: String,
    private val seasonNumber: Int,
    private val api: APITvShowV3Service
) : PagingSource<Int, TvSeasonItem>() {

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, TvSeasonItem> {
        return try {
            // A load without a key starts at offset 0.
            val currentStart = params.key ?: 0
            // A prepend key is the offset where the already loaded items begin, so the page ends there.
            val start = if (params is LoadParams.Prepend) maxOf(0, currentStart - params.loadSize) else currentStart
            // For example, a prepend with key 20 and loadSize 30 gives start 0 and size 20, so no
            // item is fetched twice.
            val size = if (params is LoadParams.Prepend) currentStart - start else params.loadSize
            val responseItems: List<TvSeasonItem> = loadSeasons(
                start,
                size
            )

            // A short page counts as the end, so nextKey is null.
            if (responseItems.size < params.loadSize) {
                LoadResult.Page(
                    data = responseItems,
                    prevKey = if (start > 0) start else null,
                    nextKey = null
                )
            } else {
                LoadResult.Page(
                    data = responseItems,
                    prevKey = if (start > 0) start else null,
                    nextKey = start + responseItems.size
                )
            }
        } catch (e: IOException) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, TvSeasonItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Refresh restarts from the anchor page's prevKey, or from 0 when that page has none.
            anchorPage?.let { it.prevKey ?: 0 }
        }
    }

    /**
     * Load seasons list
     */
    private suspend fun loadSeasons(start: Int, pageSize: Int): List<TvSeasonItem> {
        val items = mutableListOf<TvSeasonItem>()

        // The request passes seasonNumber plus one, along with the offset and page size.
        val seasonsParams = TvSeasonItem.formatSeasonLabel(
            context, tvShowId, seasonNumber + 1,
            start, pageSize
        )
        val response = api.seasonContent(seasonsParams)

        // An unsuccessful response, or a missing level anywhere in the body, yields an empty list
        // rather than an error.
        if (response.isSuccessful()) {
            response.body()
                ?.data
                ?.item
                ?.list
                ?.let { if (!it.isEmpty()) items.addAll(it) }
        }

        return items
    }
}
