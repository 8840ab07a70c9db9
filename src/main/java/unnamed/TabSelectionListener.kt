/*
 * Refreshes the adapter's fragment at a newly selected tab's position; unselect and reselect do
 * nothing, as does a null adapter.
 */
package unnamed

import com.google.android.material.tabs.TabLayout

class TabSelectionListener(private val adapter: ContentPagerAdapter?) : TabLayout.OnTabSelectedListener {
  override fun onTabSelected(tab: TabLayout.Tab) {
    adapter?.refreshFragment(tab.position)
  }

  override fun onTabUnselected(tab: TabLayout.Tab) {
    // NOOP
  }

  override fun onTabReselected(tab: TabLayout.Tab) {
    // NOOP
  }
}
