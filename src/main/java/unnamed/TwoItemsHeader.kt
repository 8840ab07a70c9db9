package unnamed

/** Two news shown side by side in one row, under the news list's big header. */
data class TwoItemsHeader(val firstItem: NewsItem, val secondItem: NewsItem)
