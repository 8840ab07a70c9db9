/*
 * Shows a fixed list of NewsLite search results in a recycler view with dividers. In onCreate the
 * list comes from the arguments built by newInstance, or after recreation from the saved state
 * under the same key, and goes to the adapter. onSaveInstanceState writes back only the adapter
 * items that are NewsLite. reloadContent does nothing, so the list changes only through these
 * bundles.
 */
package unnamed

import android.os.Bundle
import android.view.View
import elleria.section.news.library.model.NewsLite
import elleria.ui.view.recyclerview.TouchableRecyclerView

class NewsSearchFragment : BaseListFragment() {

    private lateinit var adapter: BaseNewsAdapter
    /**
     * Calls getRecyclerView on each access; the JvmName keeps this getter from clashing with that
     * inherited method on the JVM.
     */
    private val recyclerView: TouchableRecyclerView
        @JvmName("listRecyclerView") get() = getRecyclerView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val startNews = arguments?.let {
            if (it.containsKey("extra_list_newslite")) {
                it.getParcelableArrayList<NewsLite>("extra_list_newslite")
            } else {
                null
            }
        }
        // Saved state wins over arguments, so a recreated fragment shows what the adapter held
        // when it was saved, not the first list.
        val startNewsLatest = if (savedInstanceState != null && savedInstanceState.containsKey("extra_list_newslite")) {
            savedInstanceState.getParcelableArrayList<NewsLite>("extra_list_newslite")
        } else {
            startNews
        }
        adapter = NewsAdapter(arrayOf(NewsLiteAdapter(requireActivity())), appContext, "search")
        adapter.setItems(startNewsLatest)
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Adapter items that aren't NewsLite are dropped; an empty list is still saved under the
        // key.
        val items = adapter.items
        val news = ArrayList<NewsLite>(items.size)
        for (o in items) {
            if (o is NewsLite) {
                news.add(o)
            }
        }
        outState.putParcelableArrayList("extra_list_newslite", news)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            HorizontalDividerDecoration(
                getHostDrawable(R.drawable.divider_recycler)!!,
                resources.getDimensionPixelSize(R.dimen.list_item_margin_small)
            )
        )
        // Chooses the empty or content state once, from the items loaded in onCreate.
        if (adapter.isEmpty) {
            showEmpty()
        } else {
            showContent()
        }
    }

    override fun shouldRefresh(): Boolean {
        // Returns false when detached; otherwise it records a screen view on every call.
        val activity = activity ?: return false
        Analytics.trackScreenFromResource(activity, R.string.a4s_news_search)
        return true
    }

    override val emptyMessage: String
        get() = getString(R.string.search_errorNoNewsSearch)


    override fun reloadContent(onError: Bundle?) {

    }

    companion object {

        fun newInstance(list: ArrayList<NewsLite>?): NewsSearchFragment {
            val fragment = NewsSearchFragment()
            // A null or empty list leaves arguments unset, and onCreate then passes null to
            // setItems. The list is copied into a new ArrayList before it goes in the bundle.
            if (list?.isNotEmpty() == true) {
                fragment.arguments = Bundle().apply {
                    putParcelableArrayList("extra_list_newslite", ArrayList(list))
                }
            }
            return fragment
        }


    }

}
