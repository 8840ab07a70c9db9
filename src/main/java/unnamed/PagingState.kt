package unnamed

/**
 * Snapshot of the loaded pages together with the anchor position, the paging config and the
 * number of leading placeholders.
 */
class PagingState<Key : Any, Value : Any>(
    val pages: List<PagingSource.LoadResult.Page<Key, Value>>,
    val anchorPosition: Int?,
    private val config: PagingConfig,
    /**
     * The leadingPlaceholderCount is the number of placeholders that precede the first item
     * currently in the list.
     */
    private val leadingPlaceholderCount: Int,
) {
    /**
     * Gets the page being displayed near a specified [index], counted with the leading
     * placeholders.
     *
     * @param index position to get the closest [PagingSource.LoadResult.Page] for.
     *
     * @return The [PagingSource.LoadResult.Page] covering [index], or `null` if every page is
     * empty.
     */
    fun getPageForIndex(index: Int): PagingSource.LoadResult.Page<Key, Value>? {
        // With no loaded items there is no page to pick, so null is returned.
        if (pages.all { it.data.isEmpty() }) return null

        // Converts to an offset into the loaded items. For example, with 10 placeholders, pages of
        // 5 and 5 items and index 17, this gives 7, then 2 in the second page.
        var minIndex = index - leadingPlaceholderCount
        var pageIndex = 0
        // Never advances past the last page, so indexes beyond the loaded items map to it.
        while (pageIndex < pages.lastIndex && minIndex > pages[pageIndex].data.lastIndex) {
            minIndex -= pages[pageIndex].data.size
            pageIndex++
        }

        return when {
            minIndex < 0 -> pages.first()
            else -> pages[pageIndex]
        }
    }

    override fun equals(other: Any?): Boolean =
        other is PagingState<*, *> &&
            pages == other.pages &&
            anchorPosition == other.anchorPosition &&
            config == other.config &&
            leadingPlaceholderCount == other.leadingPlaceholderCount

    override fun hashCode(): Int =
        pages.hashCode() + (anchorPosition?.hashCode() ?: 0) + config.hashCode() + leadingPlaceholderCount

    override fun toString(): String =
        "PagingState(pages=$pages, anchorPosition=$anchorPosition, config=$config, " +
            "leadingPlaceholderCount=$leadingPlaceholderCount)"
}
