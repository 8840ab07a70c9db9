/*
 * Fragment state pager adapter that tracks its live fragments by position so callers can fetch,
 * refresh or reload them. instantiateItem and destroyItem keep the map in step with what the pager
 * holds, and the refresh helpers act only on positions that are currently present.
 */
package unnamed

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// 1: only the current fragment is resumed
abstract class ContentPagerAdapter(fragManager: FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(fragManager, 1) {

    /**
     * Holds only instantiated pages, so a position that is absent here yields null from
     * getFragment and is skipped by refreshFragment.
     */
    protected val fragments = SparseArray<Fragment>(4)

    fun refreshFragment(position: Int) {
        val frag = fragments.get(position)
        if (frag is BaseFragment.Refreshable) {
            val refreshable = frag as BaseFragment.Refreshable?
            refreshable!!.refresh()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    fun getFragment(position: Int): Fragment? {
        return fragments.get(position, null)
    }


    /**
     * Iterate through all the [BaseListFragment]s of this adapter and reload them.
     * @param bundle the [Bundle] passed to each fragment's reload
     */
    fun refreshAll(bundle: Bundle? = null) {
        // These indexes are SparseArray slots for valueAt, not pager positions. They are all
        // collected first, then each BaseListFragment is reloaded with the same bundle.
        val baseListFragments = ArrayList<Int>()
        for (i in 0 until fragments.size()) {
            val fragment = fragments.valueAt(i)
            if (fragment is BaseListFragment) {
                baseListFragments.add(i)
            }
        }
        for (idx in baseListFragments) {
            (fragments.valueAt(idx) as BaseListFragment).reloadContent(bundle)
        }
    }
}
