package unnamed

import unnamed.NewsItem as HeaderItem

/**
 * Groups two items in one.
 */
data class TwoItemsHeaderNewsLite(val item1: HeaderItem, val item2: HeaderItem)
