package unnamed

/** Two news shown side by side in one row, under the news list's big header. */
typealias TwoItemsHeader = TwoItemsHeaderNewsLite

val TwoItemsHeader.firstItem: NewsItem
    get() = item1

val TwoItemsHeader.secondItem: NewsItem
    get() = item2
