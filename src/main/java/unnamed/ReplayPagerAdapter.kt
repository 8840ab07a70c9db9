/*
 * Supplies one pager page per ReplayFormat in the given list. Each page's title is the format's
 * name. Each page is a ReplayFragment built from the shared section id, the provider name and that
 * format.
 */
package unnamed

import android.content.res.Resources
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.replay.library.model.gson.ReplayFormat

class ReplayPagerAdapter(resources: Resources, fm: FragmentManager, private val formats: List<ReplayFormat>, private val vodSectionId: Int, private val vodProviderName: String) : ContentPagerAdapter(fm) {

    /**
     * Formats the square icon dimension as a "WxH" string, e.g. 48 px becomes "48x48".
     */
    private val broadcasterIconSize = resources.getDimensionPixelSize(R.dimen.replay_broadcaster_icon).let {
        "${it}x$it"
    }
    private val broadcasterIconLayoutSize = resources.getDimensionPixelSize(R.dimen.replay_broadcaster_logo).let {
        // The logo box is half as tall as it is wide, e.g. 120 px gives 120 by 60.
        ViewGroup.LayoutParams(it, it / 2)
    }

    override fun getCount(): Int {
        return formats.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return formats.get(position).name
    }

    override fun getItem(position: Int): Fragment {
        val format = formats.get(position)
        // Builds a fresh fragment for each call, configured only by the position's format and the
        // constructor values.
        return ReplayFragment.newInstance(vodSectionId, vodProviderName, format)
    }
}
