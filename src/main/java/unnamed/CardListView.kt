package unnamed

/**
 * The VOD home's top row (VodAdapter): a snapping horizontal list of large cards, the same view as
 * the videos' and replay homes' top rows.
 */
typealias CardListView = SnappingRecyclerView
