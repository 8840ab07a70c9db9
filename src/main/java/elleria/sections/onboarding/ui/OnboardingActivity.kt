/*
 * Runs an onboarding pager with signup and login buttons that both end at the account manager's
 * login intent. A variant flag from the onboarding launcher decides the fixed sheet, tabs, adapter
 * and view model parameters. Pages arrive through the view model's LiveData. Settled page changes
 * are reported as a 1-based count, and login goes home only after the channel picker returns a
 * non-blank value.
 */
package elleria.sections.onboarding.ui

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.properties.Delegates
import elleria.library.manager.BaseAccountManager
import unnamed.AnalyticsTracker
import unnamed.BaseActivity2
import unnamed.OnboardingBinding
import unnamed.OnboardingLauncher
import unnamed.OnboardingScreen as OnboardingPage
import unnamed.OnboardingPagerViewModel
import unnamed.OnboardingPagesAdapter
import unnamed.AppSignupService
import androidx.core.view.WindowInsetsControllerCompat
import unnamed.VersionUtils
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingActivity : BaseActivity2() {

    /**
     * Written only in updateSheetVisibility; the not-null delegate throws IllegalStateException if
     * it is read before that.
     */
    private var variantEnabled: Boolean by Delegates.notNull()

    private lateinit var binding: OnboardingBinding

    /**
     * Created lazily on first access in setupViewPager, so parametersOf sees the flag already set.
     */
    private val viewModel by viewModel<OnboardingPagerViewModel> {
        parametersOf(variantEnabled)
    }

    /**
     * Read from the signup_service extra; stays null when absent and is passed on unchanged.
     */
    private var signupService: AppSignupService? = null

    /**
     * Registered in setupClickListeners during onCreate, because registerForActivityResult must be
     * called before the activity is started.
     */
    private lateinit var mainActivityLauncher: ActivityResultLauncher<BaseAccountManager.ChannelPicker.ChannelPickerItem>

    // Starts the account manager's intent and closes the onboarding.
    private fun fallbackToHome() {
        startActivity(getKoin().get<BaseAccountManager>().getLoginIntent(this))
        finish()
    }

    private val consentManager: OnboardingLauncher by inject()

    private val navigator: AnalyticsTracker by inject()

    private val mainActivityInput: BaseAccountManager.ChannelPicker by inject()

    private fun setupClickListeners() {
        signupService = intent.getParcelableExtra(
            "signup_service"
        )

        mainActivityLauncher = registerForActivityResult(mainActivityInput) {
            onMainActivityResult(it)
        }

        binding.signupButton.setOnClickListener { onSignupClicked(it) }
        binding.loginButton.setOnClickListener { onLoginClicked(it) }
    }

    // Falls back to home when the result isn't blank.
    private fun onMainActivityResult(channelId: String?) {
        // For example, null, "" or "  " keep the user on onboarding, while any other text goes
        // home.
        if (!channelId.isNullOrBlank()) {
            fallbackToHome()
        }
    }

    // Disables the onboarding, tracks the click, then falls back to home.
    private fun onSignupClicked(view: View) {
        consentManager.disableOnboarding()
        navigator.clearBadge(view.context)
        fallbackToHome()
    }

    // Tracks the click and launches the account flow with the signup service.
    private fun onLoginClicked(view: View) {
        navigator.logFirebaseEvent(view.context)
        mainActivityLauncher.launch(BaseAccountManager.ChannelPicker.ChannelPickerItem(true, signupService))
    }

    private fun setupViewPager() {
        val pager = binding.viewPager

        val enabled = variantEnabled
        // The adapter is built with the same flag that is passed to the view model.
        val adapter = OnboardingPagesAdapter(enabled)
        pager.setAdapter(adapter)

        // Feed the adapter with the view model's pages.
        viewModel.pages.observe(this@OnboardingActivity) {
            // Each emission replaces the adapter's pages with the new list.
            pager.updateAdapterPages(it)
        }

        // Disable the edge glow on overscroll.
        val childAt = pager.getChildAt(0)
        (childAt as? RecyclerView)
            ?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER

        // Attach the tabs layout for the basic variant.
        if (!variantEnabled) {
            // The empty configurator leaves the tabs without text or icons.
            TabLayoutMediator(binding.tabLayout, pager) { _, _ -> }.attach()
        }

        // Report the selected page when it is reached through a settling scroll.
        var userDragged = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Trace: starting false, DRAGGING keeps it false, SETTLING makes it true and the
                // next IDLE resets it; a SETTLING that arrives while it is already true gives
                // false.
                userDragged = !userDragged && state == ViewPager2.SCROLL_STATE_SETTLING
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (userDragged) {
                    // Position 0 is reported as 1.
                    navigator.setBadgeCount(pager.context, position + 1)
                }
            }
        })
    }

    // Passes the pages to the pager's adapter.
    private fun ViewPager2.updateAdapterPages(pages: List<OnboardingPage>) {
        (adapter as? OnboardingPagesAdapter)?.setPages(pages)
    }

    // Uses light system bars unless night mode is on.
    private fun updateSystemBarsStyle(configuration: Configuration) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)

        val nightModeFlags = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only UI_MODE_NIGHT_YES turns dark icons off; NIGHT_NO and undefined modes keep them.
        val enableDarkIcons = nightModeFlags != Configuration.UI_MODE_NIGHT_YES

        controller.isAppearanceLightStatusBars = enableDarkIcons
        if (VersionUtils.isAtLeast(Build.VERSION_CODES.M)) {
            controller.isAppearanceLightNavigationBars = enableDarkIcons
        }
    }

    // Shows the fixed sheet unless the variant is enabled.
    private fun updateSheetVisibility() {
        val onboardingEnabled = consentManager.isOnboardingEnabled()

        // This must run before setupViewPager and any access to viewModel, which both read the
        // flag.
        variantEnabled = onboardingEnabled

        binding.sheetFixed.visibility = if (variantEnabled) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    // Goes back one page, or leaves the screen from the first one.
    override fun onBackPressed() {
        val pager = binding.viewPager
        if (pager.currentItem > 0) {
            pager.currentItem--
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies bar icon colours when a change such as night mode reaches this callback.
        updateSystemBarsStyle(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val configuration = resources.configuration
        // The initial style comes from the current resources, because onConfigurationChanged is
        // not called at creation.
        updateSystemBarsStyle(configuration)

        updateSheetVisibility()

        setupClickListeners()
        setupViewPager()

        // Not gated by savedInstanceState, so this and the session reset also run on every
        // recreation.
        consentManager.recordOnboardingTime()

        navigator.resetSession(this)
    }
}
