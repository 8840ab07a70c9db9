/*
 * Base activity that hosts a content fragment and a navigation-menu fragment inside a drawer, with
 * a toolbar toggle whose arrow drawable also shows a badge count. A drawer menu selection asks
 * openSection for a fragment and queues it in pendingNavigation; the queued runnable is posted on
 * the main handler once the drawer has closed, and it is dropped in onStop. Back stack changes
 * animate the toggle between the drawer icon and the back arrow. onCreate counts a start as a
 * fresh app launch when there is no saved state or the timestamp saved by onSaveInstanceState is
 * over 180000 ms old. onStart and onStop pair up binding custom tabs and registering the badge
 * broadcast receiver.
 */
package elleria.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.telsanex.common.core.playservices.InAppUpdateHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import elleria.library.model.init.NavigationCommon
import fr.playsoft.elleria.R
import elleria.ui.other.view.BadgedDrawerArrowDrawable
import unnamed.ActivityLauncher
import unnamed.AnalyticsBase
import unnamed.AnalyticsTracker
import unnamed.ApiConfig
import unnamed.ApiErrorHandler
import unnamed.BroadcastRegistrar
import unnamed.CirclePromptBackground
import unnamed.ColorAlphaUtils
import androidx.core.content.ContextCompat
import unnamed.CustomTabsManager
import unnamed.CustomTabsProvider
import unnamed.DrawerBadgeManager
import unnamed.HomeFactory
import unnamed.IntentUtils
import unnamed.MenuListener
import unnamed.NavigationActivity
import unnamed.NavigationMenuFragment
import unnamed.NavigationUtils
import unnamed.RatingDialogFragment
import unnamed.PrefsHelper
import unnamed.QuickActionDialog
import unnamed.RemoteConfigHelper
import unnamed.RequestHelper
import unnamed.SectionMenuFragment
import unnamed.AppSignupService as SignupService
import unnamed.ThemeUtils
import unnamed.TutorialPrompt
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager

abstract class MainActivityCommon : NavigationActivity(), MenuListener, CustomTabsProvider {

    /**
     * Set in onCreate and nulled in onDestroy, so every use goes through a null check or a local
     * copy.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * At most one queued navigation: onMenuItemSelected sets it only when it is null,
     * onDrawerClosed posts it, and the runnable clears it after it runs.
     */
    private var pendingNavigation: Runnable? = null
    private var drawerAnimator: ValueAnimator? = null

    private var customTabsManager: CustomTabsManager? = null
    /**
     * Created in onCreate and installed as the toggle's arrow drawable; onStart and
     * badgeChangeReceiver push DrawerBadgeManager.badgeCount into it.
     */
    private var drawerArrowBadge: BadgedDrawerArrowDrawable? = null

    /**
     * Read once from userSettings in onCreate, before onAppLaunched logs it.
     */
    private var appOpenCount = 0
    protected val openedAppCount: Int
        get() = appOpenCount

    /**
     * Bound to the main looper so queued navigation runs on the UI thread after the drawer-closed
     * callback has returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val fm get() = supportFragmentManager

    /**
     * Resolved from Koin on first access of userSettings, which in practice is the read in
     * onCreate.
     */
    private val userSettingsLazy: Lazy<ApiConfig> =
        lazy { getKoin().get<ApiConfig>() }

    protected val userSettings: ApiConfig
        get() = userSettingsLazy.value

    private val sessionStoreLazy: Lazy<RemoteConfigHelper> =
        lazy { getKoin().get<RemoteConfigHelper>() }

    protected val sessionStore: RemoteConfigHelper
        get() = sessionStoreLazy.value

    /**
     * BroadcastReceiver that updates the drawer badge number when notified.
     */
    private val badgeChangeReceiver = object : BroadcastReceiver() {
        // Reads the shared badge count instead of intent extras; does nothing once
        // drawerArrowBadge is null (before onCreate, after onDestroy) or for any other action.
        override fun onReceive(context: Context, intent: Intent) {
            val badge = drawerArrowBadge
            if (badge != null && "action-drawer-badge-change" == intent.action) {
                badge.setNumber(DrawerBadgeManager.badgeCount)
            }
        }
    }

    /**
     * Close the navigation drawer if open.
     * @return true if the drawer was open and has been closed.
     */

    fun closeDrawerIfOpen(): Boolean {
        // Used by the back button and the toolbar home button, which both stop their own handling
        // when this returns true.
        val dl = drawerLayout
        return if (dl != null && dl.isDrawerOpen(GravityCompat.START)) {
            dl.closeDrawer(GravityCompat.START)
            true
        } else {
            false
        }
    }

    /**
     * Null before onCreate and after onDestroy, when no manager exists.
     */
    override fun getCustomTabsSession(): androidx.browser.customtabs.CustomTabsSession? {
        return customTabsManager?.getSession()
    }

    /**
     * The rating prompt is checked before registerLaunch, so that check sees the stored state as
     * it was before this launch is recorded.
     */
    protected open fun onAppLaunched() {
        val ctx = applicationContext

        ApiErrorHandler.saveLastLaunch(ctx)

        // Analytics
        AnalyticsBase.logEvent("opened_app", "" + openedAppCount)

        if (userSettings.shouldShowNotePrompt()) {
            showDialog(RatingDialogFragment.newInstance(false))
        }

        userSettings.registerLaunch()
    }

    fun setDrawerIndicatorEnabled(enable: Boolean) {
        drawerToggle?.isDrawerIndicatorEnabled = enable
    }

    /**
     * Removes the runnable if it was already posted and clears the field, so a later selection can
     * queue its own navigation.
     */
    private fun cancelPendingNavigation() {
        pendingNavigation?.let {
            mainHandler.removeCallbacks(it)
            pendingNavigation = null
        }
    }

    /**
     * Replaces both the content and the menu containers in one transaction. A missing or empty
     * extra_section_id, or an id for which openSection returns null, falls back to the home
     * fragment built from the optional signup_service extra.
     */
    private fun showFragmentFromIntent(intent: Intent) {
        val transaction = fm.beginTransaction()
        // Look for the extra "open section"
        val sectionId = intent.getStringExtra("extra_section_id")
        val sectionFragment = if (TextUtils.isEmpty(sectionId)) {
            null
        } else {
            // orEmpty only satisfies the type; the isEmpty check above has already excluded null.
            openSection(sectionId.orEmpty(), null, null, null)
        }
        transaction.replace(
            R.id.content,
            sectionFragment
                ?: HomeFactory.newInstance(intent.getParcelableExtra<SignupService>("signup_service")),
            CONTENT_FRAGMENT_TAG
        )
        // Menu
        transaction.replace(
            R.id.navigation_menu,
            NavigationMenuFragment.create(1),
            MENU_FRAGMENT_TAG
        )
        // commit is asynchronous, so the fragments are not attached yet when onCreate or
        // onNewIntent returns.
        transaction.commit()
    }

    /**
     * The indicator should be enabled only when the back stack is empty. Example: the stack going
     * from 0 to 1 gives enabled true and newEnabled false, so the offset animates 0 to 1, morphing
     * the drawer icon into the arrow, and the indicator is switched off at the end. Going back
     * animates 1 to 0 after turning the indicator on at the start.
     */
    private fun animateDrawerIndicator() {
        val enabled = drawerToggle?.isDrawerIndicatorEnabled ?: false
        val newEnabled = supportFragmentManager.backStackEntryCount == 0
        if (enabled != newEnabled) {
            val animator = ValueAnimator.ofFloat(if (enabled) 0f else 1f, if (enabled) 1f else 0f)
            drawerAnimator = animator
            animator.addUpdateListener { animation -> onDrawerAnimationUpdate(animation) }
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 300
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Show the drawer arrow or hide it
                    if (!enabled) {
                        setDrawerIndicatorEnabled(true)
                    }
                }

                // A cancelled ValueAnimator also calls onAnimationEnd afterwards, so the final
                // state is still newEnabled.
                override fun onAnimationCancel(animation: Animator) {
                    setDrawerIndicatorEnabled(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // If we are at the root fragment, only the drawer indicator
                    // Otherwise only the back arrow will be shown
                    setDrawerIndicatorEnabled(newEnabled)
                }
            })
            animator.start()
        } else {
            setDrawerIndicatorEnabled(newEnabled)
        }
    }

    /**
     * Feeds the animated value into onDrawerSlide, which is what morphs the icon. drawerLayout and
     * drawerToggle are set together in onCreate and cleared together in onDestroy.
     */
    private fun onDrawerAnimationUpdate(valueAnimator: ValueAnimator) {
        val slideOffset = valueAnimator.animatedValue as Float
        if (drawerToggle != null) {
            drawerToggle!!.onDrawerSlide(drawerLayout!!, slideOffset)
        }
    }

    /**
     * The preference is written before the prompt is built, so the tutorial is shown at most once
     * even if the user never finishes it. Each span covers the whole text, from 0 to length.
     */
    private fun showTutorial() {
        PrefsHelper.putBoolean2(this, "pref_tuto_tvgrid_style", true)

        val textColorInverse = ThemeUtils.resolveColor(theme, android.R.attr.textColorPrimaryInverse)
        val promptBuilder = TutorialPrompt.Builder(this)
            .setTarget(R.id.tab_menu_day)
            .setPrimaryText(SpannableString(getString(R.string.label_tutotvgrid_title)).apply {
                setSpan(TextAppearanceSpan(this@MainActivityCommon, R.style.TextAppearance_AppCompat_Title), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(textColorInverse), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            .setSecondaryText(SpannableString(getString(R.string.label_tutotvgrid_program)).apply {
                setSpan(TextAppearanceSpan(this@MainActivityCommon, R.style.TextAppearance_AppCompat), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(ColorAlphaUtils.setAlphaComponent(textColorInverse, 191)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            .setPromptBackground(CirclePromptBackground(ContextCompat.getDrawable(this, 2131231024)!!))
            .setBackgroundColor(1710618)
            .setFocalColor(ColorAlphaUtils.setAlphaComponent(textColorInverse, 76))
            .setFocalRadius(R.dimen.tutotvgrid_row)
            .setCaptureTouchOutside(false)
        promptBuilder.show()
    }

    /**
     * Runs on every onStart until the preference is set, and only while the home fragment is the
     * content. The coroutine in lifecycleScope waits 500 ms and is cancelled if the activity is
     * destroyed first.
     */
    private fun showTutoIfNeeded() {
        if (PrefsHelper.getBoolean2(this, "pref_tuto_tvgrid_style", false)) return

        if (getContentFragment() !is HomeFactory) return

        // Run the tuto
        lifecycleScope.launch {
            delay(500L)
            showTutorial()
        }
    }

    /**
     * Forwards every result to whichever fragment is currently in the content container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        val fragment = fm.findFragmentById(R.id.content)
        fragment?.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Order matters: ignore while finishing or recreating, then close the drawer, then let the
     * home fragment dismiss its overlay. Only after that does it leave the app or go back to home.
     */
    override fun onBackPressed() {
        if (isFinishing || isChangingConfigurations) {
            return
        }

        if (closeDrawerIfOpen()) {
            return
        }

        val contentFragment = getContentFragment()
        if (contentFragment is HomeFactory && contentFragment.dismissOverlay()) {
            // Consume event
            return
        }

        if (fm.backStackEntryCount == 0) {
            val homeClazz = HomeFactory::class.java.simpleName
            // Matches by simple class name, so only a fragment whose class has exactly that name
            // lets the back press leave the activity; any other root content is replaced by home
            // first.
            if (contentFragment != null && homeClazz == contentFragment::class.java.simpleName) {
                super.onBackPressed()
            } else {
                showFragment(HomeFactory.newInstance(), false, true)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps the toggle icon in step with the new configuration.
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appOpenCount = userSettings.getAppOpenCount()

        customTabsManager = CustomTabsManager()

        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Drawer
        val drawerIndicatorColor = getColorCompat(R.color.drawerIndicator)
        val drawerIndicatorBadgeColor = getColorCompat(R.color.drawerIndicatorBadge)
        // 10sp converted to pixels and truncated; with a font scale of 1 on a 2x density screen
        // this gives 20 px.
        val badgeTextSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics
        ).toInt()
        drawerArrowBadge = BadgedDrawerArrowDrawable(
            this, drawerIndicatorColor, drawerIndicatorBadgeColor, badgeTextSizePx
        )

        drawerLayout = findViewById(R.id.drawer_layout)
        // Subclassed to hook drawer open and close; the rest is the standard toggle behaviour.
        val toggle = object : ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.drawer_open,
            R.string.drawer_close
        ) {
            // Opening the drawer dismisses any home overlay so it does not stay over the content
            // behind the drawer.
            override fun onDrawerOpened(drawerView: View) {
                NavigationUtils.onDrawerOpened(this@MainActivityCommon)

                val contentFragment = getContentFragment()
                if (contentFragment != null && contentFragment is HomeFactory) {
                    contentFragment.dismissOverlay()
                }

                AnalyticsTracker.trackScreenFromResource(this@MainActivityCommon, R.string.stat_screen_drawer)
                super.onDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Posting instead of running inline lets the close callback finish before the
                // fragment transaction starts.
                pendingNavigation?.let { mainHandler.post(it) }
            }
        }
        // The badged drawable must be in place before syncState so the first icon drawn carries
        // the badge.
        toggle.setDrawerArrowDrawable(drawerArrowBadge!!)
        drawerLayout?.addDrawerListener(toggle)
        // After recreation the back stack may already be restored, so the initial icon follows it
        // instead of assuming the root.
        toggle.isDrawerIndicatorEnabled = fm.backStackEntryCount == 0
        toggle.syncState()
        drawerToggle = toggle

        fm.addOnBackStackChangedListener { animateDrawerIndicator() }

        if (!isChangingConfigurations) {
            // If the app was killed long time ago (more than 3 minutes), consider the app was just opened
            val elapsedTime = System.currentTimeMillis() - (savedInstanceState?.getLong(KEY_LAST_SAVED_INSTANCE, 0) ?: 0)
            if (savedInstanceState == null || elapsedTime > 180000L) {
                onAppLaunched()
            }
        }

        // Create content and menu
        if (savedInstanceState == null) {
            val intent = this.intent
            showFragmentFromIntent(intent)
        }

        // In-app update check, at most every 3 days
        InAppUpdateHelper.init(this,
                updateListener,
                259200000L,
                4)
    }

    /**
     * Property initializers run during construction, so this listener already exists when onCreate
     * passes it to InAppUpdateHelper. It accepts every offered update and, once downloaded, shows
     * an indefinite snackbar whose action calls completeUpdate.
     */
    private val updateListener = object : InAppUpdateHelper.InAppUpdateListener {
        override fun shouldStartUpdate(appUpdateInfo: AppUpdateInfo): Boolean = true

        override fun onUpdateDownloaded(updateManager: AppUpdateManager) {
            Snackbar.make(findViewById<View>(R.id.content),
                    R.string.update_ready_message,
                    Snackbar.LENGTH_INDEFINITE).apply {
                setAction(R.string.update_ready_cta) { updateManager.completeUpdate() }
            }.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Nulling these is what the null guards in the receiver, getCustomTabsSession and
     * closeDrawerIfOpen rely on after destruction.
     */
    override fun onDestroy() {
        // Clear views
        drawerLayout = null
        drawerToggle = null
        pendingNavigation = null
        drawerAnimator = null
        customTabsManager = null
        drawerArrowBadge = null

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Stores the new intent so later getIntent calls see it, then rebuilds both containers
        // from it.
        setIntent(intent)

        showFragmentFromIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_whats_share -> {
                // The same share text goes into EXTRA_TEXT and sms_body, so both generic share
                // targets and SMS apps get the link.
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TITLE, getString(R.string.send_sms_title))
                    putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_sms_title))
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.send_sms_content, RequestHelper.getShareUrl(applicationContext)))
                    putExtra("sms_body", getString(R.string.send_sms_content, RequestHelper.getShareUrl(applicationContext)))
                }
                // Checks that something can handle the intent before showing the chooser;
                // otherwise a toast reports the failure.
                if (IntentUtils.isResolvable(shareIntent, this)) {
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.title_intent_chooser_menu_sms)))
                    AnalyticsTracker.trackScreenFromResource(this, R.string.stat_screen_sms_intent)
                } else {
                    // Cannot send SMS
                    Toast.makeText(this, R.string.toast_text_error_nosmsaccount, Toast.LENGTH_LONG).show()
                }
                true
            }
            R.id.menu_favorites_add_sig -> {
                showDialog(QuickActionDialog.newInstance())
                true
            }
            R.id.menu_favorites_add_note -> {
                showDialog(RatingDialogFragment.newInstance(true))
                true
            }
            R.id.menu_guide_tv -> {
                startActivity(ActivityLauncher.searchIntent(this))
                true
            }
            R.id.settings -> {
                startActivity(ActivityLauncher.settingsIntent(this))
                true
            }
            android.R.id.home -> {
                val toggle = drawerToggle
                // A disabled indicator means the back stack is not empty, so the home button acts
                // as up by popping one entry.
                if (toggle != null && !toggle.isDrawerIndicatorEnabled) {
                    supportFragmentManager.popBackStack()
                } else {
                    // Otherwise the button toggles the drawer: close it if open, else dismiss the
                    // home overlay and open it.
                    if (!closeDrawerIfOpen()) {
                        val contentFragment = getContentFragment()
                        if (contentFragment != null && contentFragment is HomeFactory) {
                            contentFragment.dismissOverlay()
                        }
                        drawerLayout?.openDrawer(GravityCompat.START)
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Syncs the icon after the drawer's own state has been restored.
        drawerToggle?.syncState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate to decide whether a recreation counts as a fresh launch.
        outState.putLong(KEY_LAST_SAVED_INSTANCE, System.currentTimeMillis())

        super.onSaveInstanceState(outState)
    }

    /**
     * The badge is refreshed right away because broadcasts sent while stopped were not received;
     * the receiver and custom tabs binding are undone in onStop.
     */
    override fun onStart() {
        super.onStart()

        showTutoIfNeeded()

        customTabsManager?.bind(this)

        // Register drawer badge change broadcast
        drawerArrowBadge?.setNumber(DrawerBadgeManager.badgeCount)
        BroadcastRegistrar.registerReceiver(applicationContext, badgeChangeReceiver,
                "action-drawer-badge-change")
    }

    /**
     * Dropping the queued navigation keeps a fragment transaction from running after the activity
     * has stopped.
     */
    override fun onStop() {
        // Cancel pending actions
        cancelPendingNavigation()

        customTabsManager?.unbind(this)

        // Unregister drawer badge change
        BroadcastRegistrar.unregisterReceiver(applicationContext, badgeChangeReceiver)

        super.onStop()
    }

    /**
     * An item with an unmet prerequisite opens the prerequisite's section instead, and passes it a
     * dialog listener that later opens the button's section with the item's link. The return value
     * says whether openSection produced a fragment, even when navigation is then skipped as
     * already shown.
     */
    override fun onMenuItemSelected(menuItem: NavigationCommon.MenuItem): Boolean {
        // By default, open the section (default behaviour)
        var sectionId: String = menuItem.Id

        // Check prerequisites
        val prereq: NavigationCommon.FilterCommon.FailAction? = menuItem.needResolution(applicationContext)
        val promptDialogListener: DialogInterface.OnClickListener?
        if (prereq != null) {
            // Change default behavior when item has unfulfilled prerequisites
            sectionId = prereq.Id
            // Listener opening the section of the dialog button
            promptDialogListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    val buttonSectionId: String = prereq.Button.Id
                    // The listener passes itself along, so the section opened from the button gets
                    // the same listener.
                    openSection(buttonSectionId, menuItem.Link, null, this)?.let { fragment ->
                        if (!isFinishing) {
                            // Show section
                            showFragment(fragment, false, true)
                            // Clears the queued navigation so a later menu selection can queue its
                            // own.
                            pendingNavigation = null
                        }
                    }
                    dialog.dismiss()
                }
            }
        } else {
            promptDialogListener = null
        }

        // Check if a fragment is created
        val fragment = openSection(sectionId, menuItem.Link, prereq, promptDialogListener)
        val menuItemSelected = fragment != null

        var newFragment: Fragment? = fragment
        val currentFragment = getContentFragment()
        // Same class as the current content: a SectionMenuFragment with the same sectionId, any
        // other matching class except home, and a home fragment already at its root all skip
        // navigation. A home fragment away from its root is replaced, which returns it to the
        // root.
        if (newFragment != null && currentFragment != null && newFragment::class.java == currentFragment::class.java) {
            // Same section already shown: no navigation
            if (newFragment is SectionMenuFragment){
                if ((newFragment as SectionMenuFragment).sectionId == (currentFragment as SectionMenuFragment).sectionId) {
                    newFragment = null
                }
            } else if (currentFragment is HomeFactory) {
                if (currentFragment.isAtHomeRoot()) {
                    newFragment = null
                } else  {
                    newFragment = fragment
                }
            } else {
                newFragment = null
            }

        }
        // Show fragment once the drawer is closed
        if (pendingNavigation == null && newFragment != null) {
            val targetFragment: Fragment = newFragment!!
            pendingNavigation = Runnable {
                showFragment(targetFragment, false, true)
                pendingNavigation = null
            }
        }

        // Close drawer
        drawerLayout?.closeDrawer(GravityCompat.START)

        // Mark section as viewed for badge tracking
        DrawerBadgeManager.markSectionViewed(applicationContext, menuItem.Id)

        return menuItemSelected
    }

    /**
     * Tags for the two containers and the bundle key for the save timestamp.
     */
    companion object {
        private const val MENU_FRAGMENT_TAG = "menu"
        private const val CONTENT_FRAGMENT_TAG = "content"
        private const val KEY_LAST_SAVED_INSTANCE = "last_saved_instance"
    }
}
