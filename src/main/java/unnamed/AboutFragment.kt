/*
 * Shows the about screen. onCreateView inflates the layout and keeps its views in nullable fields.
 * onViewCreated wires the click listeners, sets the title, registers a receiver that swaps the
 * provider logo and observes the activity-scoped view model to show the count. onDestroyView
 * clears the fields and unregisters the receiver. Row clicks open other screens, either by
 * replacing the host's content fragment or by starting activities; the home menu item logs the
 * user out and shows the login fragment on an emptied back stack.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import elleria.library.manager.BaseAccountManager
import elleria.ui.main.MainActivity

/**
 * A [Fragment] subclass that shows application information.
 * Use the [AboutFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AboutFragment : BaseFragment(), View.OnClickListener {

    /**
     * View references exist only between onCreateView and onDestroyView; outside that span they
     * are null, which is why every use goes through a safe call.
     */
    private var titleView: TextView? = null
    private var versionView: TextView? = null
    private var shareView: TextView? = null
    private var rateView: TextView? = null
    private var counterView: TextView? = null
    private var contactView: View? = null
    private var aboutView: TextView? = null
    private var feedbackView: View? = null
    private var logoView: ImageView? = null

    /**
     * Receive broadcast message to refresh the interface.
     */
    private val providerReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Matches the same action string that onViewCreated registers, compared ignoring case;
        // logoView is null once the view is destroyed, so the update then does nothing.
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_provider_change".equals(intent.action, ignoreCase = true)) {
                // refresh provider logo
                logoView?.setImageResource(ThemeUtils.getProviderLogoRes(activity))
            }
        }
    }

    /**
     * Scoped to the activity, so every fragment of that activity that uses activityViewModels
     * shares this same instance and state.
     */
    private val viewModel: BookmarksViewModel by activityViewModels()

    /**
     * Logs out before checking the host, so a host that is not a MainActivity ends up logged out
     * with no navigation; getLoginFragment must return non-null or the !! throws.
     */
    private fun openMainScreen() {
        val appContext = appContext
        BaseAccountManager.getInstance().logout(appContext)

        val activity = requireActivity() as? MainActivity ?: return
        val fragment = BaseAccountManager.getInstance().getLoginFragment()!!
        activity.replaceFragment(fragment, addToBackStack = true, clearStack = true)
    }

    /**
     * Shows reminders plus bookmarks: 2 reminder items and 3 bookmarks display "5".
     */
    private fun onCounterChanged(self: AboutFragment, state: BookmarksState) {
        self.counterView?.text = state.count.toString()
    }

    /**
     * Only action_home is handled here; any other item falls through to the superclass, and its
     * return value is passed on.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_home -> {
                openMainScreen()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the framework does not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_about, menu)
        // tint home icon
        val homeItem: MenuItem? = menu.findItem(R.id.action_home)
        // findItem returns null when the inflated menu has no such id, and tinting is then
        // skipped.
        if (homeItem != null) {
            val tintColor = getHostColor(R.color.colorPrimaryDark)
            val drawable = HostedFragment.tintDrawable(homeItem.icon, tintColor)
            homeItem.icon = drawable
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        titleView = view.findViewById(R.id.about_title)
        counterView = view.findViewById(R.id.counter)
        versionView = view.findViewById(R.id.version_view)
        shareView = view.findViewById(R.id.share_view)
        contactView = view.findViewById(R.id.contact_view)
        rateView = view.findViewById(R.id.rate_view)
        logoView = view.findViewById(R.id.provider_logo_view)
        aboutView = view.findViewById(R.id.all_about_view)
        feedbackView = view.findViewById(R.id.feedback_view)
        return view
    }

    /**
     * Undoes the registration made in onViewCreated, so each view lifetime registers the receiver
     * once, and the fragment keeps no references to the destroyed views.
     */
    override fun onDestroyView() {
        titleView = null
        versionView = null
        counterView = null
        shareView = null
        rateView = null
        aboutView = null
        contactView = null
        feedbackView = null
        logoView = null
        BroadcastRegistry.unregisterReceiver(appContext, providerReceiver)
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView, so the view fields are already set when bindViews uses them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        BroadcastRegistry.registerReceiver(appContext, providerReceiver, "action_provider_change")
        setHostTextRes(R.string.all_about, true)
        viewModel.syncAndReloadRemindersAlertEmail()

        // show app version
        titleView?.text = getString(R.string.about_message, "7.5.3")
        // Bound to viewLifecycleOwner, so the observer is removed with the view and a recreated
        // view does not add a second one; a value that is already set is delivered once the view
        // starts.
        viewModel.state.observe(viewLifecycleOwner) {
            onCounterChanged(this, it)
        }
    }

    private fun bindViews() {
        versionView?.setOnClickListener(this)
        shareView?.setOnClickListener(this)
        contactView?.setOnClickListener(this)
        rateView?.setOnClickListener(this)
        feedbackView?.setOnClickListener(this)
        aboutView?.setOnClickListener(this)
        // apply provider logo
        logoView?.setImageResource(ThemeUtils.getProviderLogoRes(requireActivity()))
    }

    override fun onClick(view: View) {
        // Returns when the fragment is detached; a non-null host of another type makes the cast
        // throw ClassCastException instead of returning.
        val activity = activity as NavigationActivity? ?: return
        when (view.id) {
            R.id.contact_view -> {
                val fragment = BookmarksFragment.newInstance()
                activity.replaceFragment(fragment, addToBackStack = true, clearStack = false)
            }
            R.id.feedback_view -> {
                val fragment = BookmarksFragment.newInstance()
                activity.replaceFragment(fragment, addToBackStack = true, clearStack = false)
            }
            R.id.rate_view -> {
                val intent = ActivityLauncher.newCustomGuideIntent(activity, false, null)
                startActivity(intent)
            }
            R.id.version_view -> {
                val am = BaseAccountManager.getInstance()
                val context = requireContext()
                val intent = am.getSettingsIntent(context)
                startActivity(intent)
            }
            R.id.all_about_view -> {
                val intent = ActivityLauncher.programDetailIntent(requireActivity(), false)
                startActivity(intent)
            }
            R.id.share_view -> {
                val intent = ActivityLauncher.modifyPreferenceIntent(activity)
                startActivityForResult(intent, 1343)
            }
        }
    }

    /**
     * Records the screen view on each call and always answers true.
     */
    override fun shouldRefresh(): Boolean {
        AnalyticsTracker.trackScreenFromResource(requireActivity(), R.string.stat_about)
        return true
    }

    companion object {

        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }
}

/** The number of the user's reminders: the alerts of this device and the account's e-mail reminders. */
private val BookmarksState.count: Int
    get() = reminders.items.size + bookmarks.items.size

/**
 * Puts the fragment in the host's content, tagged "content" (the tag the host's menu looks it up
 * by); clearStack first empties the back stack, addToBackStack lets Back come back here.
 */
private fun NavigationActivity.replaceFragment(fragment: Fragment, addToBackStack: Boolean, clearStack: Boolean) {
    // A transaction committed after the state is saved would throw IllegalStateException, so in
    // that case, or while the activity is finishing, the call does nothing.
    if (isFinishing || supportFragmentManager.isStateSaved) return
    if (clearStack) {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry
        // synchronously, before the new transaction begins.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    val transaction = supportFragmentManager.beginTransaction().replace(R.id.content, fragment, "content")
    if (addToBackStack) {
        // A null name adds an unnamed entry; pressing Back then reverses this replace.
        transaction.addToBackStack(null)
    }
    transaction.commit()
}
