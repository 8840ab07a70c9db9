/*
 * Shows the rankings of one sport competition as a list in which each ranking is followed by its
 * lines. The competition comes in through the arguments set by newInstance. onCreate reads it and
 * builds the adapter. onViewCreated attaches the adapter and observes the view model's rankings,
 * and each response goes through handleRankings, which switches between the content, empty and
 * loading states.
 */
package unnamed

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import elleria.section.sport.library.model.SportRanking
import unnamed.ApiResponse

class SportRankingFragment : BaseListFragment() {

    private lateinit var adapter: SportRankingAdapter
    private lateinit var sportCompetLite: SportCompetLite
    private val rankingsViewModel: SportRankingsViewModel by viewModels()

    /**
     * A null or failed response leaves the list in the loading state rather than showing an error.
     */
    private fun handleRankings(response: ApiResponse<ArrayList<SportRanking>>?) {
        if (response != null && response.isSuccess) {
            if (response.data.isNotEmpty()) {
                val items = ArrayList<Any>()
                // setHasMore gets false when there is exactly one ranking and true when there are
                // two or more.
                val endOfStack = response.data.size == 1
                for (ranking in response.data) {
                    items.add(ranking)

                    val rankingLines = ranking.lines
                    items.addAll(rankingLines ?: emptyList())
                }

                adapter.setItems(items)
                adapter.setHasMore(!endOfStack)

                showContent()
            } else {
                showEmpty()
            }
        } else {
            showLoading(true)
        }
    }

    override fun reloadContent(args: Bundle?) {
        val viewModel = rankingsViewModel

        // Requests rankings again and shows the loading state while the view model reports a
        // request running.
        viewModel.requestRankings(sportCompetLite)

        val isRunning = viewModel.loading
        if (isRunning) {
            showLoading(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // The arguments must hold the SportCompetLite set by newInstance, because the next line
        // reads sportCompetLite and an unset lateinit throws there.
        args?.apply { sportCompetLite = args.getParcelable(BUNDLE_SPORT_COMPET_LITE) as SportCompetLite }

        adapter = SportRankingAdapter(activity as Activity, sportCompetLite.sportType ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = getRecyclerView()
        val decoration = HorizontalDividerDecoration(
                ContextCompat.getDrawable(requireContext(), R.drawable.abc_list_divider_mtrl_alpha) as Drawable,
                recyclerView.resources.getDimensionPixelOffset(R.dimen.item_divider_height),
                *IntArray(0)
        )
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner ties updates to the view, so no response is delivered
        // after the view is destroyed.
        rankingsViewModel.requestRankings(sportCompetLite).observe(viewLifecycleOwner, Observer {
            response: ApiResponse<ArrayList<SportRanking>>? -> handleRankings(response)
        })

        val isRunning = rankingsViewModel.loading
        if (isRunning) {
            showLoading(true)
        }
    }

    override fun shouldRefresh(): Boolean {
        // Records an analytics screen view each time it is called and always allows the refresh.
        Analytics.trackScreenDetail(requireActivity(), getString(R.string.an_rankings_detail, sportCompetLite.sportType), sportCompetLite.label)
        return true
    }

    /**
     * getString needs the fragment to be attached, so an empty string is returned otherwise.
     */
    override val emptyMessage: String
        get() = if (isAdded) getString(R.string.sport_noresult) else ""

    override fun getBottomMargin(): Int = 0

    @LayoutRes
    override fun getLayoutResId(): Int =  R.layout.fragment_page_list

    companion object {

        private const val BUNDLE_SPORT_COMPET_LITE = "extra_sport_compet_lite"

        fun newInstance(sportCompetLite: SportCompetLite): SportRankingFragment {
            val args = Bundle()
            args.putParcelable(BUNDLE_SPORT_COMPET_LITE, sportCompetLite)

            val fragment = SportRankingFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
