/*
 * Runs a multi-step channel guide flow in which callbacks store the chosen channel groups per step
 * and then move to the next screen. onPackagesChosen fills step 0 and onPackagesSelected fills
 * step 1. After each store the per-step map is handed to GuideViewModel, and onCreate copies the
 * view model's map back, so selections survive recreation. Back and Up show an exit confirmation
 * only when no fragment is on the back stack and something has been selected.
 */
package elleria.section.custom_guide.v2.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.ArrayList
import java.util.HashMap
import elleria.R
import elleria.library.manager.BaseAccountManager
import unnamed.Analytics
import unnamed.BaseActivity2
import unnamed.ChannelGroup
import unnamed.ChannelPickerFragment
import unnamed.Constants
import unnamed.CustomGuidePackagesFragment
import unnamed.CustomGuideStartFragment
import unnamed.DialogsAndLinks
import unnamed.AppSignupService

class CustomGuideActivity : BaseActivity2() {
    /**
     * Maps a step index to the channel groups picked at that step: step 0 from onPackagesChosen,
     * step 1 from onPackagesSelected.
     */
    private val selectedPackage = HashMap<Int, ArrayList<ChannelGroup>>()

    private var signupService: AppSignupService? = null
    private val viewModel: GuideViewModel by viewModels()
    val onboardingMode by lazy { intent.getBooleanExtra("is_onboarding_mode", false) }


    /**
     * Replaces rather than appends a step's list: the list is cleared and refilled, and duplicates
     * are skipped by equals, so [A, A, B] is stored as [A, B]. The same map instance, not a copy,
     * is then handed to the view model.
     */
    private fun storePackages(step: Int, packages: List<ChannelGroup>) {
        if (!selectedPackage.containsKey(step)) {
            selectedPackage[step] = ArrayList()
        } else {
            selectedPackage[step]?.clear()
        }
        selectedPackage[step]?.run {
            packages.forEach { channelGroup ->
                if (!this.contains(channelGroup)) {
                    this.add(channelGroup)
                }
            }
        }
        viewModel.setPackages(selectedPackage)
    }

    private fun showExitDialog() {
        DialogsAndLinks.showDialog(
            context = this,
            message = getString(R.string.customguide_alert_exit_message),
            icon = 2131231329,
            positive_button = getString(2131952101),
            negative_button = getString(2131952102),
            positive_onClick = { _ ->
                Analytics.sendEvent(this, R.string.analytics_event_click_exit, "true")
                finish()
            }, negative_onClick = { _ ->
                Analytics.sendEvent(this, R.string.analytics_event_click_exit, "false")
            },
            message_alignment = 17,
            cancelable = true
        )
    }

    // -1 returns the packages of every step
    fun getPackagesForStep(indexStep: Int = -1): List<ChannelGroup> {
        // HashMap iteration order is not guaranteed to follow step order, so the combined list may
        // not be step-ordered.
        return if (indexStep == -1) {
            val packages = arrayListOf<ChannelGroup>()
            selectedPackage.values.forEach { packages.addAll(it) }
            packages
        }else{
            if (selectedPackage.containsKey(indexStep)) {
                // A known step returns the stored list itself, and an unknown step returns a new
                // empty list.
                selectedPackage[indexStep]!!
            } else ArrayList()
        }
    }

    fun getService(): AppSignupService? {
        return signupService
    }

    fun openChannelSearch() {
        setFragment(ChannelPickerFragment.newInstance(), allowBack = false)
    }

    fun onPackagesSelected(packages: List<ChannelGroup>) {
        storePackages(1, packages)
        // Stores step 1, then shows the channel picker with the back-stack flag set.
        replaceFragment(ChannelPickerFragment.newInstance(), true, false)

    }

    private fun showDefaultScreen() {
        replaceFragment(CustomGuideStartFragment.newInstance(),false, true)
    }

    fun onPackagesChosen(packages: List<ChannelGroup>) {
        // The content is derived only when the service has none. The first package's name has its
        // spaces turned into hyphens, so "Sport Plus" gives "BOUQUET-Sport-Plus". With no packages
        // or a null name the service is kept, and a null service stays null.
        if (TextUtils.isEmpty(getService()?.content)) {
            signupService = getService()?.let { service ->
                packages.firstOrNull()?.name?.let {
                    service.copy(content = "BOUQUET-${it.replace(' ', '-')}")
                } ?: service
            }
        }
        storePackages(0, packages)
        // The package selection screen is shown only when subscription IDs are configured;
        // otherwise the flow goes straight to the channel picker.
        if (Constants.PACKAGELIST_SUBCRIPTION_IDS.isNotEmpty()) {
            replaceFragment(CustomGuidePackagesFragment.newInstance(), true, false)
        } else {
            openChannelSearch()
        }
    }

    override fun onBackPressed() {
        // The exit dialog appears only at the root screen and only once something has been
        // selected; otherwise normal back handling runs.
        if (supportFragmentManager.backStackEntryCount == 0 && selectedPackage.isNotEmpty()) {
            showExitDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults the result to cancelled, so leaving without a later setResult reports
        // cancellation.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.activity_custom_guide)
        setSupportActionBar(findViewById<Toolbar>(com.k.basemanager.R.id.toolbar))
        setHomeAsUpEnabled()
        // Restores any selections the view model kept across recreation.
        viewModel.getPackages().value?.run {
            selectedPackage.clear()
            selectedPackage.putAll(this)
        }
        // Every onCreate copies the incoming service with its service field forced to
        // "GRILLE-PERSO"; a missing extra leaves it null.
        signupService = intent.getParcelableExtra<AppSignupService>("signup_service")?.copy(service = "GRILLE-PERSO")
        // The first screen is added only on first creation, and it depends on login state.
        if (savedInstanceState == null) {
            if (BaseAccountManager.getInstance().isLoggedIn(this)) {
                openChannelSearch()
            } else {
                showDefaultScreen()
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Up pops one screen when there is one; at the root it behaves like back.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
                true
            } else if (selectedPackage.isNotEmpty()) {
                showExitDialog()
                true
            } else {
                super.onOptionsItemSelected(item)
            }
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Keeps the step map outside the activity so it outlives configuration changes.
     */
    class GuideViewModel : ViewModel() {
        private val packages = MutableLiveData<HashMap<Int, ArrayList<ChannelGroup>>>()

        fun getPackages(): MutableLiveData<HashMap<Int, ArrayList<ChannelGroup>>> {
            return packages
        }

        fun setPackages(packages: HashMap<Int, ArrayList<ChannelGroup>>) {
            this.packages.value = packages
        }
    }
}
