package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView scroll listener that asks for more data when the user scrolls down near the end of the list.
 */
abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    /**
     * Starts at DEFAULT_THRESHOLD (8). Subclasses can override getVisibleThreshold.
     */
    private var visibleThreshold = DEFAULT_THRESHOLD

    // True if we are still waiting for the last set of data to load.
    private var isLoading = false
    // Whether loading more data is enabled.
    private var enabled = false

    open fun getVisibleThreshold(): Int {
        return visibleThreshold
    }

    /**
     * Override to provide number of items in the dataset, which might be
     * loaded in the adapter.
     *
     * @return  Number of items in the RecyclerView adapter.
     */
    abstract fun getTotalItemCount(): Int

    /**
     * Override to specify the size of the first page, which is added to the load threshold.
     *
     * @return  The number of Items that were displayed in the first page.
     */
    abstract fun getFirstPageSize(): Int

    /**
     * Override to specify how many thresholds to look ahead when deciding to load more.
     *
     * @return  The number of loads to look ahead.
     */
    open fun getLookAheadCount(): Int {
        return 1
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Only call loadMore when enabled and when user scrolls down only.
        if (dy > 0 && enabled && !isLoading) {

            val childCount = recyclerView.childCount
            val totalItemCount = getTotalItemCount()
            // childCount is the number of attached views, not adapter positions, so this counts
            // items not currently laid out.
            val leftVisibleItemCount = totalItemCount - childCount
            // first page size + threshold times look-ahead count
            val lookAheadCount = getFirstPageSize() + getVisibleThreshold() * getLookAheadCount()

            // Load only once until loading is enabled again.
            if (leftVisibleItemCount <= lookAheadCount) {
                // Set before loadMore so further scroll events do not trigger again. Example:
                // first page 20, threshold 8, look-ahead 1 gives 28. With 50 items and 10
                // children, 40 remain and nothing loads; with 30 items, 20 remain and loading
                // starts.
                isLoading = true
                loadMore()
            }
        }
    }

    /**
     * Called when more data should be loaded.
     */
    abstract fun loadMore()

    /**
     * Enables or disables loading more data and resets the loading flag.
     *
     * @param enabled   To enable/disable Endlessscroll
     */
    fun setLoadingEnabled(enabled: Boolean) {
        // enabled starts false, so nothing loads until this is called. It must be called again
        // after each load to allow the next one.
        this.enabled = enabled
        isLoading = false
    }

    companion object {

        // The default threshold of items the user must scroll down before reloading
        const val DEFAULT_THRESHOLD = 8
    }

}
