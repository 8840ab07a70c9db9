/*
 * Shows a tabbed pager of replay channels for one theme. The theme id and label travel through the
 * fragment arguments from newInstance, are read in onCreate and are passed to the pager adapter.
 * Once data loads, each tab gets a custom view.
 */
package unnamed

import android.os.Bundle
import elleria.section.replay.library.model.gson.VodProviderLite

class ReplayChannelsFragment : BaseTabsFragment<VodProviderLite, ReplayChannelsViewModel>() {
  private var themeId: Int = 0

  private var themeLabel: String = ""

  companion object {
    fun newInstance(themeId: Int, itemName: String): ReplayChannelsFragment {
      return ReplayChannelsFragment().apply {
        val bundle = Bundle()
        bundle.putInt("extra_theme_id", themeId)
        bundle.putString("extra_theme_label", itemName)

        arguments = bundle
      }
    }
  }

  override val viewModelClass: Class<ReplayChannelsViewModel>
    get() = ReplayChannelsViewModel::class.java

  /**
   * An id of -1 marks the synthetic header entry that comes before the real providers.
   */
  override fun createHeaderItem(): VodProviderLite =
    VodProviderLite(-1, getString(2131953078))

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // If the id is 0 or the label is missing or empty, this returns before setting the title. The
    // fields then keep 0 and "", and createAdapter receives those values.
    if (arguments?.getInt("extra_theme_id", 0) == 0 || arguments?.getString(
        "extra_theme_label"
      ).isNullOrEmpty()
    ) return

    themeId = arguments?.getInt("extra_theme_id", 0) ?: 0
    themeLabel = arguments?.getString("extra_theme_label") ?: ""

    setHostTitle(getString(2131953090, themeLabel), true)
  }

  override fun loadContent() {
    // Observing with this fragment as owner ties the updates to its lifecycle.
    with(viewModel as ReplayChannelsViewModel) { channelsLiveData.observe(this@ReplayChannelsFragment, observer) }
  }

  override fun createAdapter(list: ArrayList<VodProviderLite>): ContentPagerAdapter {
    return ReplayChannelsPagerAdapter(requireActivity(), childFragmentManager, list, themeId, themeLabel)
  }

  /**
   * Does nothing unless the pager uses ReplayChannelsPagerAdapter. Otherwise, each tab gets its
   * page title and a custom view.
   */
  override fun onDataLoaded() {
    val customPagerAdapter = viewpager.adapter as? ReplayChannelsPagerAdapter ?: return
    val tabCount = tabLayout.tabCount

    if (tabCount > 0) {
      for (i in 0 until tabCount step 1) {
        val customTab = customPagerAdapter.createTabView(appContext, i)
        tabLayout.getTabAt(i)?.apply {
          text = customPagerAdapter.getPageTitle(i)
          customView = customTab
        }
      }
    }
  }
}
