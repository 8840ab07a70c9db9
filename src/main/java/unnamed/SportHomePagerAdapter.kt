package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import elleria.section.sport.ui.SportHomeActivity
import org.koin.core.context.GlobalContext

/**
 * The pages of the sport home, one a tab (SportHomeActivity.mTabs): the home tab shows the day's
 * competitions (SportHomeFragment); a sport's tab shows the screen that the section of its menu
 * item gives (SectionRegistry), an empty page when that section gives no fragment.
 */
class SportHomePagerAdapter(
    private val activity: SportHomeActivity,
    fragManager: FragmentManager
) : ContentPagerAdapter(fragManager) {

    override fun getCount(): Int = activity.mTabs.size

    override fun getItem(position: Int): Fragment {
        val tab = activity.mTabs[position]
        if (tab.isHome) {
            return SportHomeFragment.create()
        }
        val sectionId = tab.menuItem?.Id ?: return Fragment()
        val section = GlobalContext.getOrNull()?.getOrNull<SectionRegistry>()?.getSection(sectionId)
        return section?.createFragment(activity, sectionId, null) as? Fragment ?: Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence = activity.mTabs[position].title
}
