package unnamed


/**
 * Groups two items in one.
 */
data class TwoItemsHeaderNewsLite(val item1: NewsItem, val item2: NewsItem)
