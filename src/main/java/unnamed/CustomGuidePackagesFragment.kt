/*
 * Sets up ItemListFragment for the custom guide's package step: allowed ids come from a constant,
 * the category is 1, and both selection and one-box mode are off. On submit it logs the chosen
 * packages and hands them to the host activity.
 */
package unnamed

import elleria.section.custom_guide.v2.ui.CustomGuideActivity

internal class CustomGuidePackagesFragment : ItemListFragment() {
    private var subscriptionIds: IntArray = Constants.PACKAGELIST_SUBCRIPTION_IDS

    override fun getAllowedIds(): IntArray = subscriptionIds

    override fun isOneBoxMode(): Boolean = false

    override fun getCategoryId(): Int = 1

    override fun isSelectionEnabled(): Boolean = false

    override fun getLabelText(): String = resources.getString(R.string.customguide_step2_label)

    override fun getActionUrl(): String = getString(R.string.ga_view_customguide_step2)

    override fun submitItems(packages: List<ChannelGroup>) {
        if (packages.isEmpty()) {
            Analytics.trackFormattedEvent(requireContext(), R.string.an_screen_setupPackagesSelected_format, "empty")
        } else {
            // Titles are joined with commas, so titles A and B log as "A,B", and a null title adds
            // an empty entry. The host gets the packages only if it is a CustomGuideActivity.
            Analytics.trackFormattedEvent(requireContext(), R.string.an_screen_setupPackagesSelected_format, packages.joinToString(separator = ",") { it.title.orEmpty() })
        }
        (requireActivity() as? CustomGuideActivity)?.onPackagesSelected(packages)
    }

    companion object {
        fun newInstance(): CustomGuidePackagesFragment {
            return CustomGuidePackagesFragment()
        }
    }
}
