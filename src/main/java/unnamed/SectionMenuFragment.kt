/*
 * Hosts a bottom navigation bar whose entries are the visible children of one menu item, and swaps
 * the matching section fragment into a child container when an entry is chosen. onCreate reads the
 * arguments built by newInstance and fills the ordered item map; onViewCreated turns map positions
 * into menu item ids and makes the first selection. selectSection maps an id back to a key by
 * position, creates the fragment through SectionRegistry, and records analytics and badge state.
 */
package unnamed

import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.LinkedHashMap
import elleria.library.model.init.NavigationCommon
import org.koin.android.ext.android.get

class SectionMenuFragment : BaseFragment() {
    /**
     * Insertion-ordered so a key's position equals the menu item id assigned in onViewCreated;
     * selectSection relies on that to turn ids back into keys.
     */
    private val menuItems: MutableMap<String, NavigationCommon.MenuItem> = LinkedHashMap<String, NavigationCommon.MenuItem>()
    private var selectedSectionId: String? = null
    /**
     * Extra arguments handed to the first section fragment only, then dropped.
     */
    private var extras: Bundle? = null
    private fun selectSection(position: Int): Boolean {
        // Throws if position is outside the map, so ids must come from the loop that numbered the
        // menu.
        val sectionName: String = menuItems.keys.elementAt(position)
        val menuItem: NavigationCommon.MenuItem? = this.menuItems.get(sectionName)
        val provider: SectionRegistry = (appContext.applicationContext as ComponentCallbacks).get()
        val section: SectionRegistry.SectionComponent? = provider.getSection(sectionName)
        // Null when the section is unknown or does not yield a Fragment; returning false then
        // keeps the bottom bar from marking the item as selected.
        val fragment = if (section == null) null else section.createFragment(requireActivity() as BaseActivity, sectionName, null) as? Fragment
        if (fragment == null) {
            return false
        }
        if (extras != null) {
            if (fragment.arguments == null) {
                fragment.arguments = Bundle()
            }
            fragment.arguments?.putAll(extras)
            // Cleared so later selections don't receive the same extras.
            extras = null
        }
        childFragmentManager
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit()
        if (menuItem != null) {
            val analytics: NavigationCommon.Analytics? = menuItem.Analytics
            if (analytics != null) {
                val event: NavigationCommon.Analytics.Event? = analytics.Event
                if (event != null) {
                    Analytics.trackEvent(event.toString(), appContext)
                }
            }
        }
        DrawerBadgeManager.markSectionViewed(appContext, sectionName)
        Analytics.EventLogger.logEvent("visited_section_menu", sectionName)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var sectionId: String? = null
        if (arguments != null) {
            sectionId = arguments!!.getString("extra_section_id")
            this.selectedSectionId = arguments!!.getString("extra_selected_section_id")
            extras = arguments!!.getBundle("extra_more_extras")
        }
        val menuSection: NavigationCommon.NavigationSection? = NavigationSections.getSection(1)
        if (menuSection != null) {
            val menuItem: NavigationCommon.MenuItem? = menuSection.findMenuItem(appContext, sectionId)
            if (menuItem != null) {
                if (menuItem.Items != null) {
                    for (item in menuItem.Items) {
                        if (item.isVisible(appContext)) {
                            menuItems[item.Id] = item
                        }
                    }
                }
            }
        }
        // With no visible entries there is nothing to show, so the activity is closed and the main
        // screen is started instead.
        if (menuItems.isEmpty()) {
            requireActivity().finish()
            startActivity(ActivityLauncher.mainIntent(requireActivity()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_section_menu, container, false)
    }

    override fun onDestroy() {
        menuItems.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navigation: BottomNavigationView = view.findViewById(R.id.bottom_navigation)
        if (DeviceUtils.isTablet(requireContext())) {
            navigation.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Ids run 0, 1, 2 in map order; for example, the third visible item gets id 2.
        var index: Int = 0
        for ((key, item) in menuItems.entries) {
            navigation.getMenu()
                    .add(Menu.NONE, index, Menu.NONE, item.Label)
                    .setIcon(item.getResourceImage(view.context, key))
            ++index
        }
        // Skipped on restore because the child fragment manager already restores the previously
        // shown section.
        if (savedInstanceState == null && menuItems.isNotEmpty()) {
            var selectedMenuItem: Int = 0
            if (selectedSectionId != null) {
                val pos: Int = menuItems
                        .keys
                        .indexOf(selectedSectionId)
                // indexOf gives -1 for an unknown id and 0 is already the default, so only
                // positive positions change the selection.
                if (pos > 0) {
                    selectedMenuItem = pos
                }
            }
            // Runs before the listeners are attached below, so selectSection is called directly
            // here rather than through handleItemSelected.
            navigation.setSelectedItemId(selectedMenuItem)
            selectSection(selectedMenuItem)
        }
        navigation.setOnNavigationItemReselectedListener({ item -> handleItemReselected(item) })
        navigation.setOnNavigationItemSelectedListener({ item -> handleItemSelected(item) })
    }

    val sectionId: String
        get() {
            // Returns an empty string when arguments or the key are missing.
            var result: String? = ""
            if (arguments != null) {
                result = arguments!!.getString("extra_section_id", "")
            }
            return result!!
        }

    private fun handleItemReselected(item: MenuItem) {
        // ignore
    }

    private fun handleItemSelected(item: MenuItem): Boolean {
        return selectSection(item.itemId)
    }

    companion object {
        /**
         * A selected section id inside extras is copied to its own key, and the whole extras
         * bundle is also stored for the first section fragment.
         */
        fun newInstance(sectionId: String, extras: Bundle?): SectionMenuFragment {
            val args: Bundle = Bundle()
            args.putString("extra_section_id", sectionId)
            if (extras != null) {
                if (extras.containsKey("extra_selected_section_id")) {
                    args.putString("extra_selected_section_id",
                            extras.getString("extra_selected_section_id"))
                }
                args.putBundle("extra_more_extras", extras)
            }
            val fragment: SectionMenuFragment = SectionMenuFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
