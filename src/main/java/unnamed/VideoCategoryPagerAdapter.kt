package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemCategory

/**
 * The pages of a video category (VideoCategoryFragment): one page a subcategory, with its videos;
 * a category without subcategories is one page of its own videos.
 */
class VideoCategoryPagerAdapter(fm: FragmentManager, category: ItemCategory) : ContentPagerAdapter(fm) {

    private val pages: List<ItemCategory> =
        category.subCategories?.list?.map { it.item }?.takeIf { it.isNotEmpty() } ?: listOf(category)

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].title

    override fun getItem(position: Int): Fragment = VideoSubcategoryFragment.newInstance(pages[position])
}
