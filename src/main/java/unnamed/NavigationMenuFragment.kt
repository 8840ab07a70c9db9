/*
 * Shows a side navigation menu as a list whose items come from NavigationMenuViewModel for the
 * configured menu type. onViewCreated registers the broadcast receiver and the fragment lifecycle
 * callbacks, and onDestroyView removes both, so the two methods must stay paired. The first
 * non-empty result builds a single-selection adapter, and later results only replace its items.
 * The highlighted row follows the content fragment: its class simple name maps to a string id, and
 * that id's hash becomes the adapter's selected Long id. Login, logout and navigation-change
 * broadcasts, plus changes to the player's selected index, trigger a reload.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.library.manager.BaseAccountManager
import elleria.library.model.init.NavigationCommon
import unnamed.HomeFactory as HomeFragment
import unnamed.ProgramHourFactory as ProgramHourFragment
import unnamed.SelectionFragment as CustomGuideFragment

open class NavigationMenuFragment : BaseListFragment() {

    private val menuViewModel by viewModels<NavigationMenuViewModel>()

    private val playerViewModel by viewModels<PlayerViewModel>()

    /**
     * Defaults to 1, and onCreate replaces it with the "extra_menutype" argument when one is
     * present.
     */
    private var menuType = 1

    /**
     * Set only when the host context implements MenuListener, and cleared in onDetach, so clicks
     * outside that window reach no listener.
     */
    private var menuListener: MenuListener? = null

    /**
     * Holds the hash of the selected string id, with -1 when nothing has been set. It survives
     * recreation through onSaveInstanceState and onCreate.
     */
    private var selectedId: Long = -1

    /**
     * Forwards every click to the host, then tracks an analytics event only when both
     * item.Analytics and its Event are non-null.
     */
    private val itemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<NavigationCommon.MenuItem> =
        RecyclerViewTypedAdapter.OnItemClickListener.create { item, _ ->
            menuListener?.onMenuItemSelected(item)
            val analytics = item.Analytics
            if (analytics != null) {
                if (analytics.Event != null) {
                    AnalyticsTracker.trackEvent(
                        appContext,
                        analytics.Event.toString()
                    )
                }
            }
        }

    override fun reloadContent(savedInstanceState: Bundle?) {
        // Passes no observer, so nothing new is attached, and forces the reload with true.
        observeMenu(null, true)
    }

    /**
     * Asks the view model to reload for menuType and attaches the observer to the view lifecycle
     * when one is given. While loading, it tells showLoading whether the list is empty, meaning
     * there is no adapter or the adapter has no items.
     */
    private fun observeMenu(liveObserver: Observer<ArrayList<Any>>?, reload: Boolean?) {
        val liveData = menuViewModel.reload(menuType, reload)
        if (liveObserver != null) {
            liveData.observe(viewLifecycleOwner, liveObserver)
        }
        if (menuViewModel.isLoading) {
            val adapter = getRecyclerView().adapter as? RecyclerViewTypedAdapter
            val isEmpty = adapter == null || adapter.isEmpty
            showLoading(isEmpty)
        }
    }

    /**
     * Maps a fragment to a menu id by comparing class simple names, so only the exact listed
     * classes match. For example, HomeFragment gives "home". A match also moves the highlight, and
     * an unmatched fragment returns null and leaves the selection unchanged.
     */
    open fun menuItemIdFor(fragment: Fragment): String? {
        // Fragments are matched by their simple class name
        val simpleName = fragment.javaClass.simpleName
        var menuItemId: String? = null
        if (simpleName == HomeFragment::class.java.simpleName) {
            menuItemId = "home"
        } else if (simpleName == ChannelGuideFragment::class.java.simpleName) {
            menuItemId = "program_channel"
        } else if (simpleName == ProgramHourFragment::class.java.simpleName) {
            menuItemId = "program_hour"
        } else if (simpleName == ProgramGridFragment::class.java.simpleName) {
            menuItemId = "program_grid"
        } else {
            // The account fragment is checked only after the fixed classes fail. Its class comes
            // from BaseAccountManager at call time.
            val accountFragment = BaseAccountManager.getInstance().getFragment()
            if (simpleName == (accountFragment?.javaClass?.simpleName ?: "")) {
                menuItemId = "account"
            } else if (simpleName == CustomGuideFragment::class.java.simpleName) {
                menuItemId = "selection"
            } else if (simpleName == SectionMenuFragment::class.java.simpleName) {
                // Section menus carry their own id in arguments and give null when
                // "extra_section_id" is absent.
                menuItemId = fragment.arguments?.getString("extra_section_id", null)
            }
        }
        if (menuItemId != null) {
            setSelectedMenuItem(menuItemId)
        }
        return menuItemId
    }

    /**
     * Only the fragment tagged "content" in the parent manager decides the highlight. Nothing
     * happens while this fragment is not added.
     */
    fun updateSelectedMenuItem() {
        if (this.isAdded) {
            val fragment = parentFragmentManager.findFragmentByTag("content")
            if (fragment != null) {
                menuItemIdFor(fragment)
            }
        }
    }

    protected fun setSelectedMenuItem(newSelectedId: String) {
        if (this.isAdded) {
            // The adapter selects by Long, so the string id's hashCode is widened to Long. Equal
            // strings always give equal ids, but distinct strings can collide.
            selectedId = newSelectedId.hashCode().toLong()
            val adapter = this.getRecyclerView().adapter as? RecyclerViewTypedAdapter
            // A one-element list fits the single-selection mode set when the adapter is created.
            // The call is skipped when no adapter exists yet.
            adapter?.setSelectedIds(
                listOf(
                    java.lang.Long.valueOf(
                        selectedId
                    )
                )
            )
        }
    }

    private val menuReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A null action becomes "" and so matches no branch.
            when (intent.action ?: "") {
                "action-navigation-change", "action_logout", "action_login" -> reloadContent(
                    null
                )
                "action-drawer-badge-change" -> {
                    // A badge change only rebinds the existing rows without reloading the menu,
                    // and it does nothing before an adapter exists.
                    val adapter = getRecyclerView().adapter ?: return
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MenuListener) {
            menuListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to menu type 1.
        menuType = arguments?.getInt("extra_menutype", 1) ?: 1
        if (savedInstanceState != null) {
            // Uses the current value as the default, so an absent key keeps -1.
            selectedId =
                savedInstanceState.getLong("selected_id", selectedId)
        }
    }

    override val emptyMessage: String
        get() = ""

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(getColorCompat(R.color.ui_back_aside))
        // The receiver is unregistered in onDestroyView, so each view registers it once.
        BroadcastRegistrar.registerReceivers(
            appContext,
            menuReceiver,
            "action_login",
            "action_logout",
            "action-navigation-change",
            "action-drawer-badge-change"
        )

        getRecyclerView().verticalScrollbarPosition = View.SCROLLBAR_POSITION_LEFT
        // With false, only fragments attached directly to the parent manager are reported, not
        // their nested children.
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)

        val groupPresenter = TypeDrawerGroupPresenter(requireActivity())
        val itemPresenter = SideMenuAdapter(requireActivity(), itemClickListener = itemClickListener)
        observeMenu(Observer { items: ArrayList<Any>? ->
            if (items.isNullOrEmpty()) {
                showLoading(true)
                return@Observer
            }
            var adapter = getRecyclerView().adapter as? RecyclerViewTypedAdapter
            if (adapter == null) {
                adapter = NavigationMenuAdapter(groupPresenter, itemPresenter)
                adapter.setItems(items)
                adapter.isSelectionEnabled = true
                adapter.isSingleSelection = true
                getRecyclerView().adapter = adapter
            } else {
                adapter.setItems(items)
            }
            // Items were just replaced, so the highlight is recomputed from the current content
            // fragment before the content is shown.
            if (!adapter.isEmpty) {
                updateSelectedMenuItem()
                showContent()
            } else {
                showLoading(true)
            }
        }, null)

        // Any change to the player's selected index reloads the whole menu.
        playerViewModel.getSelectedIndex().observe(viewLifecycleOwner) { reloadContent() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("selected_id", selectedId)
    }

    override fun onDestroyView() {
        BroadcastRegistrar.unregisterReceiver(appContext, menuReceiver)
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroyView()
    }

    override fun onDetach() {
        menuListener = null
        super.onDetach()
    }

    private val fragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
            // Skips this menu fragment itself, which would never map to a menu id.
            if (fragment != this@NavigationMenuFragment) {
                menuItemIdFor(fragment)
            }
        }
    }

    companion object {

        @JvmStatic
        fun create(menuType: Int): ProviderChangeFragment {
            val fragment = ProviderChangeFragment()
            fragment.arguments = Bundle().apply{
                putInt(
                    "extra_menutype",
                    menuType
                )
            }
            return fragment
        }
    }
}
