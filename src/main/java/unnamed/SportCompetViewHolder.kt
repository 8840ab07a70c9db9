/*
 * Shows one sport competition as a card: a title, an optional see-all link, a number of match
 * rows, a more-matches link and an empty label. The constructor looks up the views and fixes the
 * image size and options from the view type and the initial expanded state. bind stores the new
 * expanded flag and row count, and lets ensureMatchViews inflate and wrap any missing match rows.
 * It then fills the rows with the matches sorted by timestamp. onRecycled unbinds the row holders
 * when the card is recycled.
 */
package unnamed

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import elleria.section.sport.library.model.SportCompet
import unnamed.SportScoreViewHolder as TennisViewHolder

open class SportCompetViewHolder(
    itemView: View,
    private val viewType: Int,
    private var expanded: Boolean,
    showTitle: Boolean,
    private var visibleCount: Int
) : RecyclerView.ViewHolder(itemView), AutoPromoActions.ViewHolderBinder {

    /**
     * Row holders are keyed by child index 0, 1, 2 and so on. Entries are added but never removed,
     * so the size only grows over the holder's life.
     */
    private val matchViews: SparseArray<MatchViewHolder> = SparseArray(visibleCount)
    private val matchesContainer: ViewGroup
    private val titleView: TextView
    private val seeAllView: TextView
    private val emptyView: TextView
    private val dateLabel: String
    private val calendar: Calendar
    private val placeholderOptions: CardConfigs.CardConfig
    private val moreMatchView: TextView
    private val imageSize: String
    private val imageOptions: CardConfigs.CardConfig

    init {
        matchesContainer = itemView.findViewById(R.id.matches_container)
        titleView = itemView.findViewById(R.id.title)
        seeAllView = itemView.findViewById(R.id.see_all)
        emptyView = itemView.findViewById(R.id.empty)
        dateLabel = CardConfigs.getThumbSize(itemView.context.resources)
        calendar = CalendarFactory.create()
        placeholderOptions = CardConfigs.optionsFromDimen(itemView.context.resources, R.dimen.card_thumb_width)
        moreMatchView = itemView.findViewById(R.id.more_match)
        val small = viewType == 2
        // Only view type 2 while collapsed uses the small thumb width; an expanded type 2 card and
        // every other type use the large width. These values are fixed at construction, so a later
        // bind with a different expanded value keeps them.
        val imageResId = if (small && !expanded) R.dimen.thumb_width_small else R.dimen.thumb_width_large
        val imageWidth = itemView.context.resources.getDimensionPixelSize(imageResId)
        // For example, a 96 px width gives the size string "96x96".
        imageSize = imageWidth.toString() + "x" + imageWidth
        // Type 2 gets a placeholder logo and a square fixed size. Other types get default options
        // plus an ImageTransform, with no explicit size.
        imageOptions = if (small) {
            CardConfigs.optionsWithPlaceholder(itemView.context, R.drawable.ico_logo_tv_sport).apply {
                width = imageWidth
                height = imageWidth
            }
        } else {
            CardConfigs.newOptions().apply {
                transform = CardConfigs.ImageTransform()
            }
        }
    }

    /**
     * Ensures the container has a child and a holder for each index below visibleCount. A missing
     * child is inflated and appended, while existing children and holders are kept. A row's layout
     * therefore reflects the expanded value in force when that row was first inflated.
     */
    private fun ensureMatchViews() {
        for (i in 0 until visibleCount) {
            var child = matchesContainer.getChildAt(i)
            // Every view type except 3 uses the tennis layouts and SportScoreViewHolder.
            val tennis = viewType != 3


            if (child == null) {
                val layoutResId =
                    if (tennis) {
                        if (expanded) R.layout.view_tennis_small else R.layout.view_tennis_large
                    } else if (expanded) {
                        R.layout.card_match_more_small
                    } else {
                        R.layout.card_match_less
                    }

                val parent = matchesContainer
                LayoutInflater.from(parent.context).inflate(layoutResId, parent, true)
            }

            // inflate with attachToRoot true returns the container, not the new row, so the child
            // is fetched again by index. This relies on rows being appended in index order.
            child = matchesContainer.getChildAt(i)
            // A holder is created once per index and reused by all later binds.
            if (child != null && matchViews.get(i) == null) {
                val matchView: MatchViewHolder
                if (tennis) {
                    matchView = TennisViewHolder(child, imageSize, dateLabel, imageOptions.toLoaderOptions(), placeholderOptions.toLoaderOptions(), calendar)
                } else {
                    matchView = MatchViewHolder(child, imageSize, dateLabel, imageOptions.toLoaderOptions(), placeholderOptions.toLoaderOptions(), calendar)
                }
                matchViews.put(i, matchView)
            }
        }
    }

    /**
     * Orders matches by ascending timestamp, so the earliest match comes first.
     */
    class MatchTimestampComparator : Comparator<SportCompet.Set.Match> {
        override fun compare(first: SportCompet.Set.Match, second: SportCompet.Set.Match): Int {
            return compareValues(first.timestamp, second.timestamp)
        }
    }

    private fun onSeeAllClicked(itemClickListener: AutoPromoActions.ClickHandlerFactory<Any>, sportCompet: SportCompetLite, view: View) {
        itemClickListener.onItemClick(sportCompet, null)
    }

    private fun onMoreMatchClicked(itemClickListener: AutoPromoActions.ClickHandlerFactory<Any>, sportCompet: SportCompetLite, view: View) {
        itemClickListener.onItemClick(sportCompet, null)
    }

    /**
     * The expanded flag and visibleCount passed here replace the constructor values. The see-all
     * and more-matches click handlers both pass the competition to itemClickListener.onItemClick
     * with a null second argument.
     */
    fun bind(sportCompet: SportCompetLite, expanded: Boolean, showSeeAll: Boolean, visibleCount: Int, itemClickListener: AutoPromoActions.ClickHandlerFactory<Any>) {
        var hasMatches: Boolean
        this.expanded = expanded
        this.visibleCount = visibleCount
        titleView.text = sportCompet.label
        if (showSeeAll) {
            seeAllView.setOnClickListener { view -> onSeeAllClicked(itemClickListener, sportCompet, view) }
            show(seeAllView)
        } else {
            seeAllView.setOnClickListener(null)
            hide(seeAllView)
        }
        // New rows are created only when there are fewer holders than visibleCount. Lowering
        // visibleCount keeps the extra holders, and the loop below still binds them because it
        // runs over matchViews.size() rather than visibleCount.
        if (matchViews.size() < visibleCount) {
            ensureMatchViews()
        }
        var matchCount = matchViews.size()
        hasMatches = false
        if (matchCount > 0) {
            var index = 0
            while (true) {
                val matchView = matchViews.get(index)
                // A null match list counts as empty, and row index i gets the i-th earliest match.
                // Rows with no match are hidden. Example: with three matches and two rows, both
                // rows get the two earliest matches and hasMatches becomes true.
                val sortedWith = (sportCompet.matches ?: emptyList()).sortedWith(MatchTimestampComparator())
                val match = sortedWith.getOrNull(index)
                if (match != null) {
                    matchView.bind(match, itemClickListener)
                    matchView.setVisible(true)
                    hasMatches = true
                } else {
                    matchView.setVisible(false)
                }
                index++
                if (index >= matchCount) {
                    break
                }
            }
        }
        // The more-matches link compares the total match count to visibleCount, not to the number
        // of rows bound. Three matches with visibleCount 2 shows the link; two matches does not.
        if ((sportCompet.matches?.size ?: 0) > visibleCount) {
            show(moreMatchView)
            moreMatchView.setOnClickListener { view -> onMoreMatchClicked(itemClickListener, sportCompet, view) }
        } else {
            moreMatchView.setOnClickListener(null)
            hide(moreMatchView)
        }
        // The empty label shows only when no row received a match.
        if (hasMatches) {
            hide(emptyView)
        } else {
            show(emptyView)
        }
    }

    /**
     * Unbinds the holders at indices below visibleCount. The ?. call skips indices that have no
     * holder, and a count of zero or less unbinds nothing.
     */
    override fun onRecycled() {
        if (visibleCount > 0) {
            var i = 0
            while (true) {
                matchViews.get(i)?.unbind()
                i++
                if (i >= visibleCount) {
                    break
                }
            }
        }
    }
}

/** The match rows load their images with PicassoLoader: the size and drawables of these options. */
private fun CardConfigs.CardConfig.toLoaderOptions(): PicassoLoader.Options = PicassoLoader.newOptions().also {
    // Card sizes of zero or less become 0 in the loader options; the placeholder and error
    // drawables are passed through unchanged.
    it.width = if (width > 0) width else 0
    it.height = if (height > 0) height else 0
    it.placeholder = placeholder
    it.error = error
}
