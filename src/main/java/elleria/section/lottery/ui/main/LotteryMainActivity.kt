/*
 * Hosts the lottery section as a five-page ViewPager with a TabLayout, and shows no pages until
 * lottery data is ready. onCreate binds the views and restores the start page. Depending on
 * LotteryManager.isReady, it either starts the init loader (id 123) or fills the pager at once and
 * starts the game status loader (id 321). The init loader's callbacks either fill the pager or
 * show an animated reload panel with a retry button. The ticket badge on tab 0 is refreshed on
 * resume and whenever the "action_game_change" broadcast arrives.
 */
package elleria.section.lottery.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.Loader
import androidx.viewpager.widget.ViewPager

import com.batch.android.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import unnamed.ApiResponse
import elleria.section.lottery.library.model.LotteryInit

import tv.zenbetix.library.customview.Reload

import unnamed.Analytics
import unnamed.BaseFragmentPagerAdapter
import unnamed.BaseLotteryActivity
import unnamed.Banner
import unnamed.LotteryBannerController
import unnamed.BannerHost
import unnamed.DialogFactory
import unnamed.GameStatusUpdater
import unnamed.GridFragmentFactory
import unnamed.HelpFragmentFactory
import unnamed.InfoFragmentFactory
import unnamed.LotteryIntentFactory
import unnamed.LotteryManager
import unnamed.LotteryScreens
import unnamed.NetworkUtils
import unnamed.ReceiverRegistry
import unnamed.ResultsFragmentFactory
import unnamed.RulesFragmentFactory
import unnamed.TabFragment
import unnamed.TransitionFactory
import unnamed.ViewUtils

class LotteryMainActivity : BaseLotteryActivity(), BannerHost {

    /**
     * Supplies the page fragments, titles and custom tab views, and reports zero pages until
     * initPager sets dataLoaded.
     */
    inner class LotteryPagerAdapter(fm: FragmentManager?) : BaseFragmentPagerAdapter(fm) {

        /**
         * Created once per adapter and shared as the tint of every tab icon that createTabView
         * builds.
         */
        private val tabIconColor: ColorStateList = this@LotteryMainActivity.getColorStateListCompat(2131100079)

        /**
         * Position 2 has no case of its own, so it takes the else icon, and so does any position
         * outside 0 to 4.
         */
        fun createTabView(position: Int): View {
            val view = LayoutInflater.from(this@LotteryMainActivity).inflate(2131624525, null)
            val icon = view.findViewById<View>(R.id.icon) as ImageView
            val iconResId: Int
            when (position) {
                0 -> iconResId = 2131231263
                1 -> iconResId = 2131231260
                3 -> iconResId = 2131231259
                4 -> iconResId = 2131231262
                else -> iconResId = 2131231261
            }
            icon.setImageResource(iconResId)
            ImageViewCompat.setImageTintList(icon, tabIconColor)
            return view
        }

        // No tabs until the lottery data has been loaded
        override fun getCount(): Int {
            // initPager flips dataLoaded before notifyDataSetChanged, so the tabs rebuilt by
            // setupWithViewPager go from 0 to 5 in one step.
            return if (dataLoaded) {
                5
            } else {
                0
            }
        }

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return ResultsFragmentFactory.create()
                1 -> return GridFragmentFactory.create()
                2 -> return InfoFragmentFactory.create()
                3 -> return RulesFragmentFactory.create()
                4 -> return HelpFragmentFactory.create()
            }
            // Reached only for positions outside 0 to 4, which getCount never reports.
            return Fragment()
        }

        /**
         * Position 2 returns null through the else branch; updateTitle then shows the toolbar
         * image instead of a text title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return this@LotteryMainActivity.getString(2131952568)
                1 -> return this@LotteryMainActivity.getString(2131952566)
                3 -> return this@LotteryMainActivity.getString(2131952562)
                4 -> return this@LotteryMainActivity.getString(2131952594)
                else -> return null
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only refreshes the badge while
     * the activity exists and is not finishing.
     */
    private inner class ChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isFinishing) {
                updateTicketBadge()
            }
        }
    }

    private inner class GameStatusLoaderCallbacks : LoaderCallbacks<ApiResponse<ApiResponse.Status>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ApiResponse<ApiResponse.Status>> {
            return GameStatusLoader(applicationContext)
        }

        override fun onLoaderReset(loader: Loader<ApiResponse<ApiResponse.Status>>) {}

        override fun onLoadFinished(loader: Loader<ApiResponse<ApiResponse.Status>>, data: ApiResponse<ApiResponse.Status>?) {
            // A null result or a failed response skips the update, but the loader is destroyed
            // either way.
            if (data?.isSuccessful() == true) {
                GameStatusUpdater.update(applicationContext)
            }
            // Destroying loader 321 lets a later restartLoader call start a fresh request instead
            // of redelivering this result.
            supportLoaderManager.destroyLoader(321)
        }
    }

    private inner class LotteryInitLoaderCallbacks : LoaderCallbacks<ApiResponse<LotteryInit>> {

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<ApiResponse<LotteryInit>> {
            // Runs for both the first load and each retry, so it hides a reload panel left visible
            // by an earlier failure.
            ViewUtils.show(progressBar)
            if (ViewUtils.isShown(reloadParent)) {
                // Shrinks and fades the panel over 200 ms and hides it only when the animation
                // ends, so it stays laid out while it animates.
                reloadParent.animate().alpha(0f).setDuration(200).scaleX(0f).scaleY(0f).withEndAction { ViewUtils.hide(reloadParent) }.start()
            }
            return LotteryInitLoader(applicationContext)
        }

        override fun onLoaderReset(loader: Loader<ApiResponse<LotteryInit>>) {}

        override fun onLoadFinished(loader: Loader<ApiResponse<LotteryInit>>, data: ApiResponse<LotteryInit>) {
            // Returning early here also skips destroyLoader(123) at the end of this method.
            if (isFinishing) {
                return
            }

            ViewUtils.hide(progressBar)
            if (data.success) {
                // Sends the user to onboarding first if they are not logged in; the pager is
                // filled behind it in any case.
                startLogin()
                initPager()
            } else {
                // set view position for show animation
                reloadParent.alpha = 0f
                reloadParent.scaleX = 0f
                reloadParent.scaleY = 0f
                // The panel starts 150 dp below its place, so the animation below slides it up as
                // it fades and grows to full size.
                reloadParent.translationY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, resources.displayMetrics)
                ViewUtils.show(reloadParent)
                reloadParent.animate().alpha(1f).translationY(0f).setDuration(200).scaleX(1f).scaleY(1f).start()

                if (!NetworkUtils.isOnline(applicationContext)) {
                    // Posted to the current thread's Handler, so the dialog is shown only after
                    // this loader callback has returned.
                    Handler().post {
                        DialogFactory.createNoNetworkDialog(resources)
                                ?.show(supportFragmentManager, "dialog")
                    }
                }
            }

            // Removes the init loader after each result, so a reload click has to use
            // restartLoader to request the data again.
            supportLoaderManager.destroyLoader(123)
        }
    }

    /**
     * Second half of the badge change: it grows the badge back to full size and opacity after it
     * has shrunk to zero.
     */
    private class FadeInRunnable internal constructor(private val view: TextView) : Runnable {

        override fun run() {
            view.animate().setDuration(200).alpha(1f).scaleX(1f).scaleY(1f).start()
        }
    }

    /**
     * Forwards a tab selection to the page fragment, and only if that fragment implements
     * TabFragment.Selectable.
     */
    class TabSelectedListener internal constructor(private val adapter: LotteryPagerAdapter) : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab) {}

        override fun onTabSelected(tab: TabLayout.Tab) {
            val fragment = adapter.findFragment(tab.position)
            // The is check is false when findFragment returns null, so a page that has not been
            // created yet is skipped.
            if (fragment is TabFragment.Selectable) {
                fragment.onTabSelected()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}
    }

    /**
     * Kept as a field so the first load and every retry use the same callbacks object.
     */
    private val reloadListener: LotteryInitLoaderCallbacks = LotteryInitLoaderCallbacks()
    private val gameStatusListener: GameStatusLoaderCallbacks = GameStatusLoaderCallbacks()
    private val changeReceiver: ChangeReceiver = ChangeReceiver()

    private var presenter: LotteryBannerController? = null

    private lateinit var progressBar: ProgressBar
    private lateinit var reloadParent: ViewGroup
    private lateinit var appBar: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var tabs: TabLayout
    private lateinit var pager: ViewPager
    private var dataLoaded = false
    /**
     * Opens on page 2 unless an "extra_index" value from the intent or the saved state replaces
     * it.
     */
    private var startIndex = 2

    override val banner: Banner?
        get() = presenter?.banner

    private fun bindViews() {
        val reload = findViewById<Reload>(2131428554)
        pager = findViewById(2131428883)
        progressBar = findViewById(com.taltator.addapptr.R.id.progress)
        appBar = findViewById(2131427574)
        toolbar = appBar.findViewById(com.taltator.addapptr.R.id.toolbar)
        tabs = appBar.findViewById(2131428747)

        // The pager and tabs stay hidden until initPager shows them after the data is ready.
        ViewUtils.hide(pager)
        ViewUtils.hide(tabs)
        reload.textView.text = getString(2131952544)
        reloadParent = reload.parent as ViewGroup
        reload.setOnReloadClick { supportLoaderManager.restartLoader(123, null, reloadListener) }

        val adapter = LotteryPagerAdapter(supportFragmentManager)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageSelected(position: Int) {
                // Each page change re-expands a collapsed app bar and changes the toolbar title
                // with an animated transition.
                appBar.setExpanded(true, true)
                updateTitle(true)
            }

        })
        // The tabs are built from the adapter, so they stay empty while getCount returns 0.
        tabs.setupWithViewPager(pager, true)
        tabs.addOnTabSelectedListener(TabSelectedListener(adapter))

        toolbar.setNavigationIcon(2131231265)
        setSupportActionBar(toolbar)
        setupToolbarHome()
    }

    private fun ensureGameStatusLoader() {
        // Any running loader, including the init loader, blocks a new status request; loader 321
        // is destroyed after each result, so the next call can start it again.
        if (!supportLoaderManager.hasRunningLoaders()) {
            supportLoaderManager.restartLoader(321, null, gameStatusListener)
        }
    }

    private fun initPager() {
        ViewUtils.show(pager)
        ViewUtils.show(tabs)
        dataLoaded = true
        val adapter = pager.adapter as? LotteryPagerAdapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
            // Runs after notifyDataSetChanged, so tabCount is already 5 and each tab gets its
            // title and icon view.
            for (i in 0 until tabs.tabCount) {
                val tab = adapter.createTabView(i)
                val tabAt = tabs.getTabAt(i)
                tabAt?.text = adapter.getPageTitle(i)
                tabAt?.customView = tab
            }
        }
        // Set again here because the start page could not be shown while the pager had zero pages.
        pager.currentItem = startIndex
        updateTitle()
        updateTicketBadge()
    }

    private fun startLogin() {
        if (!LotteryManager.isLoggedIn(this)) {
            val loginIntent = LotteryIntentFactory.create(LotteryScreens.onboarding, this)
            startActivity(loginIntent)
        }
    }

    fun startGameStatusLoader() {
        if (!supportLoaderManager.hasRunningLoaders()) {
            supportLoaderManager.restartLoader(321, null, gameStatusListener)
        }
    }

    /**
     * Does nothing until initPager has given tab 0 its custom view, because before that customView
     * is null.
     */
    private fun updateTicketBadge() {
        val tab = tabs.getTabAt(0)
        val customView = tab?.customView
        if (customView != null) {
            val tabCount = customView.findViewById<TextView>(2131427597)
            if (tabCount != null) {
                val count = LotteryManager.getTicketInfo().ticketCount
                if (count > 0) {
                    // The text comparison prevents a replay: a count still at 3 with the text
                    // already "3" starts no animation.
                    if (tabCount.text != count.toString()) {
                        // The new text is set before the shrink starts. For a change from "2" to
                        // 3, the badge shrinks to zero over 200 ms, then FadeInRunnable grows it
                        // back over 200 ms.
                        tabCount.text = count.toString()

                        tabCount.animate()
                                .setDuration(200)
                                .alpha(0f)
                                .scaleX(0f)
                                .scaleY(0f)
                                .withEndAction(FadeInRunnable(tabCount))
                                .start()
                    }
                } else {
                    // A count of 0 or less clears the text and shrinks the badge to invisible, so
                    // any later count animates it back in.
                    tabCount.text = ""
                    tabCount.animate()
                            .setDuration(200)
                            .alpha(0f)
                            .scaleX(0f)
                            .scaleY(0f)
                            .start()
                }
            }
        }
    }

    /**
     * animate is true only for page changes; initPager calls it without animation.
     */
    private fun updateTitle(animate: Boolean = false) {
        if (animate) {
            val parent = tabs.parent as ViewGroup
            TransitionManager.beginDelayedTransition(parent, TransitionFactory.create())
        }

        val adapter = pager.adapter
        if (adapter != null) {
            val pageTitle = adapter.getPageTitle(pager.getCurrentItem())
            val title = toolbar.findViewById<TextView>(R.id.title)
            val image = toolbar.findViewById<ImageView>(R.id.image)
            // A null title (page 2) shows the image and hides the title text; any other page does
            // the reverse.
            if (pageTitle == null) {
                ViewUtils.show(image)
                ViewUtils.hide(title)
            } else {
                title.text = pageTitle
                ViewUtils.show(title)
                ViewUtils.hide(image)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSectionName("lottery")

        setLogoResource(2131230915)
        setContentView(2131623944)

        presenter = LotteryBannerController()

        setTitle("")

        bindViews()

        // The saved state is read after the intent, so after re-creation the last shown page wins
        // over the index the activity was launched with.
        if (intent.hasExtra("extra_index")) {
            startIndex = intent.getIntExtra("extra_index", startIndex)
        }

        if (savedInstanceState != null) {
            startIndex = savedInstanceState.getInt("extra_index", startIndex)
        }
        // This happens before any data is loaded, so initPager sets the same index again once the
        // pages exist.
        pager.currentItem = startIndex

        ReceiverRegistry.register(applicationContext, changeReceiver, "action_game_change")

        // initLoader reuses a loader that already exists, so a re-created activity is given that
        // loader's result instead of starting a second request.
        if (LotteryManager.isReady(applicationContext)) {
            supportLoaderManager.initLoader(123, null, reloadListener)
        } else {
            startLogin()
            initPager()
            supportLoaderManager.restartLoader(321, null, gameStatusListener)
        }

        Analytics.track("lottery_home")
    }

    override fun onDestroy() {
        presenter = null
        ReceiverRegistry.unregister(applicationContext, changeReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        // Replacing intent means later getIntent calls return these new extras.
        intent = newIntent
        if (newIntent != null && newIntent.hasExtra("extra_index")) {
            // The current page is the default, so an intent whose extra cannot be read as an int
            // leaves the pager where it is.
            pager.currentItem = newIntent.getIntExtra("extra_index", pager.currentItem)
        }
        ensureGameStatusLoader()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // When this activity is the task root, the main screen intent is started first;
                // the home event is still passed to super in either case.
                if (isTaskRoot) {
                    startActivity(LotteryScreens.main.createIntent(this))
                }
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        updateTicketBadge()
        ensureGameStatusLoader()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same "extra_index" key that onCreate reads from savedInstanceState.
        outState.putInt("extra_index", pager.currentItem)
    }

    override fun onStart() {
        super.onStart()
        // Attached in onStart and detached in onStop; after onDestroy clears presenter, the banner
        // property returns null.
        presenter?.attach(this)
    }

    override fun onStop() {
        presenter?.detach(this)
        super.onStop()
    }
}
