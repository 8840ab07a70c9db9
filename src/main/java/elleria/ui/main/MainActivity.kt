/*
 * Main screen that sends television devices to the home intent and otherwise coordinates start-up
 * prompts with a home interstitial ad. They share the interstitialShown flag:
 * GeolocFeature.handleKey, the push-status callback, onboarding, the push opt-in dialog and the
 * ad-free state can set it, and showInterstitialAd clears it in onResume instead of showing the
 * ad. The activity also tracks VideoPlayerHelper hosts so it can reset them on new intents,
 * release them on destroy and offer them back presses. While started, a box-added broadcast
 * refreshes the options menu.
 */
@file:OptIn(org.koin.core.annotation.KoinInternal::class)

package elleria.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.k.basemanager.R
import elleria.library.manager.BaseAccountManager
import unnamed.AnalyticsTracker
import unnamed.GeolocFeature
import unnamed.ActivityLauncher
import unnamed.BoxDetector
import unnamed.BroadcastRegistry
import unnamed.ConsentHelper
import unnamed.DeviceUtils
import unnamed.DialogsAndLinks
import unnamed.InterstitialPresenter
import unnamed.IntentSource
import unnamed.OnboardingLauncher
import unnamed.PushStatusRequester
import unnamed.PushOptin
import unnamed.VideoPlayerHelper
import unnamed.createContactIntent
import unnamed.createHomeIntent
import unnamed.createRemoteIntent
import org.koin.android.ext.android.getKoin

class MainActivity : MainActivityCommon(), VideoPlayerHelper.VideoHost {
    private var videoPlayers: ArrayList<VideoPlayerHelper>? = null

    private var interstitialShown: Boolean = false

    /**
     * The Koin root-scope lookup is deferred to the first use of service, which happens in
     * onResume, and runs at most once.
     */
    private val serviceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { this.getKoin().scopeRegistry.rootScope.get(GeolocFeature::class, null, null) as GeolocFeature }
    private val service: GeolocFeature get() = this.serviceLazy.value

    private val boxAddedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Invalidating the menu makes onPrepareOptionsMenu re-check whether the remote-control
            // item should be visible.
            invalidateOptionsMenu()
        }
    }

    override fun onAppLaunched() {
        super.onAppLaunched()

        // launchWhenStarted holds the block until the lifecycle is at least STARTED, so the
        // callback can show dialogs or launch screens.
        this.lifecycleScope.launchWhenStarted {
            this@MainActivity.runPushStatusRequest(PushStatusCallback(this@MainActivity))
        }
    }

    private fun runPushStatusRequest(callback: Function1<Boolean, Unit>) {
        PushStatusRequester.request(this.getKoin().scopeRegistry.rootScope.get(ConsentHelper::class, null, null) as ConsentHelper, this, callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        this.supportFragmentManager.findFragmentById(com.batch.android.R.id.content)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (DeviceUtils.isTelevision(this)) {
            super.onCreate(savedInstanceState)
            this.startActivity(ActivityLauncher.createHomeIntent(this))
            this.finish()
        } else {
            super.onCreate(savedInstanceState)
        }
    }

    override fun registerHost(host: VideoPlayerHelper) {
        if (this.videoPlayers == null) {
            this.videoPlayers = ArrayList()
        }

        // Duplicates are ignored, so each helper is reset, released or asked about back presses
        // only once.
        this.videoPlayers?.let { players -> if (!players.contains(host)) players.add(host) }
    }

    override fun unregisterHost(host: VideoPlayerHelper) {
        this.videoPlayers?.remove(host)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        this.videoPlayers?.let { players -> players.forEach { player -> player.reset() } }
    }

    override fun onStart() {
        super.onStart()

        // Registered here and unregistered in onStop, so menu refreshes happen only while the
        // activity is visible.
        BroadcastRegistry.registerReceiver(this.applicationContext, this.boxAddedReceiver, "action_box_added")
    }

    override fun onResume() {
        super.onResume()

        // handleKey is called only while the flag is clear. If it returns true, the flag is set
        // and showInterstitialAd then clears it, so this resume shows no ad.
        if (!this.interstitialShown && this.service.handleKey(this)) {
            this.interstitialShown = true
        }

        this.showInterstitialAd()
    }

    // When another screen was shown instead, the interstitial is skipped once
    private fun showInterstitialAd() {
        if (this.interstitialShown) {
            this.interstitialShown = false
        } else if (this.getAppService().isInterstitialAllowed) {
            InterstitialPresenter.showInterstitial(this, "wInterHome", null, null, false)
        }
    }

    override fun onStop() {
        BroadcastRegistry.unregisterReceiver(this.applicationContext, this.boxAddedReceiver)

        super.onStop()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // If the menu lacks the remote-control item, the base implementation decides. Otherwise,
        // only the first value of the detector's pair sets visibility.
        return menu.findItem(R.id.menu_item_remote_control)?.let { remoteControlItem ->
            remoteControlItem.isVisible = BoxDetector.haveRemoteForThisWifi(this).first
            true
        } ?: super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            R.id.menu_item_remote_control -> {
                this.startActivity(ActivityLauncher.createRemoteIntent(this))
                true
            }
            R.id.menu_item_contact -> {
                this.startActivity(IntentSource.createContactIntent(this))
                AnalyticsTracker.trackEventFromResource(this, 2131952404)
                true
            }
            R.id.menu_item_cgu -> {
                // Opens whatever URL the session store holds under this key.
                DialogsAndLinks.openUri(this, Uri.parse(this.sessionStore.getString("url_cgu")))
                AnalyticsTracker.trackEventFromResource(this, 2131952402)
                true
            }
            R.id.menu_item_legal -> {
                DialogsAndLinks.openUri(this, Uri.parse(this.sessionStore.getString("url_legal")))
                AnalyticsTracker.trackEventFromResource(this, 2131952422)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        this.videoPlayers?.let { players ->
            players.forEach { player -> player.release() }

            // Helpers are released on every destroy, but the list itself is dropped only when the
            // activity is finishing.
            if (this.isFinishing) {
                players.clear()

                this.videoPlayers = null
            }
        }

        super.onDestroy()
    }

    class PushStatusCallback(private val activity: MainActivity): Function1<Boolean, Unit> {

        override fun invoke(p1: Boolean) {
            this.handlePushStatusResult(p1)
        }

        // Any screen shown here suppresses the next interstitial
        private fun handlePushStatusResult(result: Boolean) {
            // Onboarding is considered only when the push-status request reports false. Checks
            // then run in order: onboarding, then ad-free status, then the opt-in dialog and
            // account prompt, with the flag set whenever a screen is shown.
            if (result) {
                this.activity.interstitialShown = true
            } else {
                val onboardingLauncher = this.activity.getKoin().scopeRegistry.rootScope.get(
                        OnboardingLauncher::class, null, null
                ) as OnboardingLauncher

                if (onboardingLauncher.launchOnboardingIfNeeded(this.activity)) {
                    this.activity.interstitialShown = true
                } else if (!this.activity.userSettings.isAdFree()) {
                    // The opt-in dialog is tried only after more than five app openings, so a
                    // count of 6 qualifies and 5 does not.
                    if (this.activity.openedAppCount > 5 && this.activity.showPushOptinIfNeeded()) {
                        this.activity.interstitialShown = true
                    }

                    // The account prompt appears only if the opt-in dialog did not just claim the
                    // screen.
                    if (!this.activity.interstitialShown) {
                        BaseAccountManager.getInstance().showPrompt(this.activity)
                    }
                } else {
                    // Ad-free users get the flag set, so the next showInterstitialAd call skips
                    // the ad.
                    this.activity.interstitialShown = true
                }
            }
        }
    }

    private fun showPushOptinIfNeeded(): Boolean {
        // With no recorded choice, the user is either asked (true) or opted in silently when the
        // store does not request asking (false).
        if (!PushOptin.hasOptinChoice(this)) {
            if (this.sessionStore.getBoolean("push_ask_for_optin")) {
                val optinPromptLauncher = AlertDialog.Builder(this)
                optinPromptLauncher.setTitle(2131952067)
                optinPromptLauncher.setMessage(getString(2131952066))
                optinPromptLauncher.setCancelable(false)
                optinPromptLauncher.setPositiveButton(2131952087) { dialog, which ->
                    PushOptin.optIn(this.applicationContext, "is_optin_push_news")
                }
                optinPromptLauncher.setNegativeButton(2131952063) { dialog, which ->
                    PushOptin.optOut(this.applicationContext, "is_optin_push_news")
                }
                optinPromptLauncher.show()

                return true
            }

            PushOptin.optIn(this.applicationContext, "is_optin_push_news")
        }

        return false
    }

    override fun onBackPressed() {
        // any stops at the first helper that consumes the press, so later helpers are not asked.
        val handledByVideoPlayerHelper = this.videoPlayers?.any { player -> player.handleBackPress() } ?: false

        if (!handledByVideoPlayerHelper) {
            super.onBackPressed()
        }
    }
}
