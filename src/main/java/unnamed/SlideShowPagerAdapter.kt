package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.slideshow.library.model.SlideShowItem

/**
 * The slides of a slideshow, one page each; a page's title (the toolbar's) is its slide's title.
 */
class SlideShowPagerAdapter(
    fragManager: FragmentManager,
    private val slideShowId: Int,
    private val items: List<SlideShowItem>
) : ContentPagerAdapter(fragManager) {

    override fun getCount() = items.size

    override fun getItem(position: Int): Fragment =
        SlideShowItemFragment.newInstance(slideShowId, items[position], position, items.size)

    override fun getPageTitle(position: Int): CharSequence = items.getOrNull(position)?.title ?: ""
}
