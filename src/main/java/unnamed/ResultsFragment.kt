/*
 * Shows a grid of players that arrive through fragment arguments, and opens a person screen when a
 * player is tapped. newInstance packs the two slugs and the player list into a Bundle, and
 * onCreate reads them back under the same keys, so those keys must stay in step. onViewCreated
 * adds spacing, padding and a click-aware adapter, then shows the content at once, since nothing
 * is loaded and reloadContent does nothing. shouldRefresh logs an analytics screen and asks for a
 * refresh only when a title slug was supplied.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.section.events.library.model.Player
import elleria.ui.view.recyclerview.SpacingItemDecoration
import elleria.ui.view.recyclerview.TouchableRecyclerView
import unnamed.AppIntents
import unnamed.AutoPromoActions.ClickHandlerFactory

class ResultsFragment : BaseListFragment() {

    private var players: ArrayList<Player>? = null
    private var titleSlug: String? = null
    private var playerTitleSlug: String? = null
    private val recyclerView: TouchableRecyclerView
        @JvmName("listRecyclerView") get() = getRecyclerView()

    public override val emptyMessage: String
        get() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave these fields null; a null player list later becomes an empty
        // grid.
        players = arguments?.getParcelableArrayList("extra_player_list")
        titleSlug = arguments?.getString("extra_title_slug")
        playerTitleSlug = arguments?.getString("extra_title_player_slug")
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val width = resources.displayMetrics.widthPixels
        val approximateColumnWidth = resources.getDimensionPixelSize(R.dimen.cell_min_column_width_player)
        // Integer division sets the column count, e.g. a 1080 px wide screen with a 300 px minimum
        // column gives 3 columns, and the remaining 180 px is shared among them.
        val spanCount = width / approximateColumnWidth
        val layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.isSmoothScrollbarEnabled = true
        return layoutManager
    }

    override fun shouldRefresh(): Boolean {
        if (titleSlug != null) {
            // Both slugs fill the analytics screen name; playerTitleSlug may be null here.
            Analytics.trackScreen(activity as Activity, getString(R.string.analytics_item_list, titleSlug, playerTitleSlug))
            return true
        } else {
            return false
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val offset = resources.getDimensionPixelSize(R.dimen.offset_small)
        with(recyclerView) {
            addItemDecoration(SpacingItemDecoration(offset))
            clipToPadding = false
            // Padding is twice the item spacing, and clipToPadding is off so rows scroll through
            // the padded edge.
            setPadding(offset * 2, offset * 2, offset * 2, offset * 2)
            activity?.let { activity ->
                adapter = PlayerAdapter(activity, players ?: ArrayList()).apply {
                    setOnItemClickListener(ClickHandlerFactory.create({ data, viewHolder ->
                        val optionsCompat: Bundle?
                        val slugViv: String?
                        if (viewHolder is PlayerViewHolder) {
                            val vivImage = viewHolder.imageView()
                            // The slug stored on the image view's tag is forwarded to the person
                            // intent, and may be null.
                            slugViv = vivImage.getTag(R.id.grid_item_img_view) as String?

                            // Shared element transition only when the person has an image
                            if (data.person?.image != null) {
                                // The tapped image becomes a shared element under this transition
                                // name, so the next screen can animate it into place.
                                optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, vivImage, "animation_identifier_images")
                                        .toBundle()
                            } else {
                                optionsCompat = null
                            }
                        } else {
                            optionsCompat = null
                            slugViv = null
                        }

                        // No screen opens when the person or its id is null.
                        data.person?.id?.let {
                            ContextCompat.startActivity(activity, AppIntents.createPersonIntent(activity, it, slugViv), optionsCompat)
                        }
                    }))
                }
            }
        }

        // Content is shown right away because the players come from the arguments and need no
        // loading step.
        showContent()
    }

    override fun reloadContent(savedInstanceState: Bundle?) {
        // Nothing to do.
    }

    companion object {
        fun newInstance(titleSlug: String, showPlayerTitleSlug: String, players: List<Player>): ResultsFragment {
            val bundle = Bundle()
            bundle.putString("extra_title_slug", titleSlug)
            bundle.putString("extra_title_player_slug", showPlayerTitleSlug)
            // The list is copied into an ArrayList because putParcelableArrayList accepts only
            // that type.
            bundle.putParcelableArrayList("extra_player_list", ArrayList(players))
            val fragment = ResultsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
