package unnamed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemCategory

/**
 * A page of a video category (VideoCategoryPagerAdapter): the videos of one subcategory, as the
 * category's answer holds them, in a grid; a video opens the player (CategoryVideoAdapter).
 */
class VideoSubcategoryFragment : BaseListFragment() {

    private var category: ItemCategory? = null

    override val emptyMessage: String
        get() = getString(R.string.VideoList_noVideo)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        category = arguments?.getParcelable(EXTRA_CATEGORY)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(requireContext(), resources.getInteger(R.integer.video_grid_columns))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRecyclerView().adapter = RecyclerViewTypedAdapter(CategoryVideoAdapter(requireActivity()))
        reloadContent()
    }

    override fun reloadContent(bundle: Bundle?) {
        val videos = category?.videos?.list?.map { it.item }.orEmpty()
        (getRecyclerView().adapter as RecyclerViewTypedAdapter).setItems(ArrayList<Any>(videos))
        if (videos.isEmpty()) showEmpty() else showContent()
    }

    companion object {
        private const val EXTRA_CATEGORY = "extra_video_category"

        fun newInstance(category: ItemCategory): VideoSubcategoryFragment =
            VideoSubcategoryFragment().apply {
                arguments = Bundle().apply { putParcelable(EXTRA_CATEGORY, category) }
            }
    }
}
