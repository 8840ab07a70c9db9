/*
 * Runs the settings screen's autoplay, consent and nearby-push preferences. onViewCreated removes
 * or initialises the autoplay toggle from remote config and the stored value. onResume re-derives
 * the nearby-push toggle from the API level, premium status, background-location permission,
 * feature support and the "feature_geoloc" notification channel, so the toggle is current again
 * after the user returns from system settings. Clicks store values, open the consent screen, or
 * validate the push toggle through ensureLocationEnabled, and every click still goes on to the
 * base class.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.TwoStatePreference

import org.koin.android.ext.android.inject
import unnamed.ChannelStatus
import unnamed.PrefsHelper

class SettingsFragment : BaseSettingsFragment() {
    private val consentHelper by inject<ConsentHelper>()
    private val appModule by inject<GeolocFeature>()

    /**
     * The result depends only on the notification channel's status. A missing background-location
     * permission only shows a dialog and does not change the return value.
     */
    private fun ensureLocationEnabled(): Boolean {
        val system = NotificationManagerCompat.from(requireContext())
        val compute = NotificationChannels.getStatus(system, requireContext(), "feature_geoloc")
        val appPermissionGranted = requireContext().checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!appPermissionGranted) {
            AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.permission_request_location_title)
                    .setMessage(getString(R.string.permission_request_location_desc))
                    .setCancelable(false)
                    .setPositiveButton(2131952234) { di, i ->
                        startActivity(IntentSource.accountIntent(requireContext()))
                        di.dismiss()
                    }
                    .setNegativeButton(2131952659) { di, _ -> di.dismiss() }
                    .show()
        }

        // A channel that does not exist yet counts as allowed, the same as an enabled one.
        val channelPermission = compute == ChannelStatus.ENABLED || compute == ChannelStatus.CHANNEL_NOT_EXIST
        // If the permission is also missing, this dialog is shown as well, so the user can get two
        // dialogs from one click.
        if (!channelPermission) {
            AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.category_actions)
                    .setMessage(getString(R.string.permission_request_location_unsure_desc, if (VersionUtils.supportsNotificationChannels()) getString(R.string.setting_channels) else ""))
                    .setCancelable(false)
                    .setPositiveButton(R.string.permission_request_location_unsure, { di, _ ->
                        startActivity(IntentSource.channelSettingsIntent(requireContext(), "feature_geoloc"))
                        di.dismiss()
                    })
                    .setNegativeButton(2131952659) { di, _ -> di.dismiss() }
                    .show()
        }
        return channelPermission
    }

    private fun syncAutoplayPreference() {
        val pref = findPreference<Preference?>(getString(R.string.pref_key_autoplay_preview)) as? TwoStatePreference
        // When the remote flag is off, the toggle is taken out of the notification category
        // altogether, and nothing happens unless both the category and the toggle are found.
        if (!remoteConfig.getBoolean("programdetail_header_autoplay")) {
            val category = findPreference<Preference?>(getString(R.string.pref_category_notification)) as? PreferenceCategory
            if (category != null && pref != null) {
                category.removePreference(pref)
            }
        } else {
            pref?.apply {
                val activity = activity!!
                val hasPref = VideoPlayerHelper.VideoPlayer.hasAutoPlayPreference(activity)
                // With no stored autoplay choice the toggle shows as on, so autoplay counts as
                // enabled by default.
                isChecked = if (hasPref)
                    VideoPlayerHelper.VideoPlayer.isAutoPlayEnabled(activity)
                else
                    true
            }
        }
    }

    @SuppressLint("InlinedApi")
    private fun syncBackgroundLocationPreference() {
        val pref = findPreference<Preference?>(getString(R.string.pref_key_push_around_me)) as? TwoStatePreference
        // Below API 29, or for premium users, the whole push category is hidden instead of syncing
        // the toggle.
        if (!VersionUtils.isApi29Min() || userManager.isPremium()) {
            (findPreference<Preference?>(getString(R.string.pref_key_push_category)) as? PreferenceCategory)?.isVisible = false
        } else {
            val appPermissionGranted = requireContext().checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
            val supportRemote = appModule.isSupported()
            val system = NotificationManagerCompat.from(requireContext())
            val channelPermission = NotificationChannels.getStatus(system, requireContext(), "feature_geoloc")
            val channelEnabled = channelPermission == ChannelStatus.ENABLED || channelPermission == ChannelStatus.CHANNEL_NOT_EXIST
            // The toggle is on only if all three hold: background-location permission granted,
            // feature supported, and the channel enabled or absent.
            pref?.isChecked = appPermissionGranted && supportRemote && channelEnabled
            appModule.refresh()
        }
    }

    private val userManager by inject<AdManager>()

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key
        if (key != null) {
            val appContext = requireContext().applicationContext
            // Keys are compared with resource strings at click time, so each branch matches the
            // key strings declared in the preference XML.
            when (key) {
                getString(R.string.pref_key_autoplay_preview) -> {
                    val value = (preference as TwoStatePreference).isChecked
                    PrefsHelper.putBooleanById(appContext, 2131952879, value)
                    // Only switching autoplay off is tracked; switching it on just stores the
                    // value.
                    if (!value) {
                        Analytics.trackEvent(appContext, R.string.ga_commerciale_voyantOK_exclusion, "settings")
                    }
                }

                getString(R.string.pref_key_consent) -> consentHelper.showConsentFragment(this, 0)
                getString(R.string.pref_key_push_around_me) -> {
                    val pref = preference as TwoStatePreference
                    // Only switching the toggle on is checked. If the channel is disabled, the
                    // switch is reverted; switching off is accepted as it is.
                    if (pref.isChecked) {
                        if (!ensureLocationEnabled()) {
                            pref.isChecked = false
                        }
                    }
                    // Refreshed after every click on this toggle, whether it ended up on or off.
                    appModule.refresh()
                }
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onResume() {
        super.onResume()
        syncBackgroundLocationPreference()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        syncAutoplayPreference()
    }
}
