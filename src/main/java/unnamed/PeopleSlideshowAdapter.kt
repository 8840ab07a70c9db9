/*
 * Pages through a list of slideshow pictures, creating one PeopleSlideshowFragment per position
 * from the picture at that index, with the page count equal to the list size.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.news.library.model.PeopleSlideshowPicture

class PeopleSlideshowAdapter(
    fragManager: FragmentManager,
    private val peopleSlideshowPictures: ArrayList<PeopleSlideshowPicture>
) : ContentPagerAdapter(fragManager) {

    override fun getCount() = peopleSlideshowPictures.size

    override fun getItem(position: Int): Fragment {
        return PeopleSlideshowFragment.newInstance(peopleSlideshowPictures[position])
    }

}
