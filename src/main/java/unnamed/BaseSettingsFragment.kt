/*
 * Backs an app settings screen that is inflated from a preference XML and refreshes the cache,
 * version and push-opt-in rows whenever the view is created. Clicks come in through
 * onPreferenceTreeClick and are routed by preference key to cache clearing, push tracking, or
 * opening other screens and links. The fragment also listens to the default shared preferences
 * from onCreatePreferences until onDestroy, and pushes analytics-toggle changes to the tracking
 * services. The version row keeps its own tap counter that exports the account settings for
 * debugging.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import org.koin.android.ext.android.getKoin
import elleria.library.databases.GuideDb
import elleria.library.manager.BaseAccountManager
import elleria.ui.settings.ActivitySettings
import elleria.ui.thirdlibraries.ThirdLibrariesActivity
import unnamed.AnalyticsManager

abstract class BaseSettingsFragment : PreferenceFragmentCompat(), OnSharedPreferenceChangeListener {

    /**
     * Each Koin lookup is deferred until first use, so these services are resolved only after the
     * fragment is attached.
     */
    private val userManager: PremiumManager by lazy {
        getKoin().get<PremiumManager>()
    }
    protected val remoteConfig: RemoteConfigHelper by lazy {
        getKoin().get<RemoteConfigHelper>()
    }
    private val appInfo: ApiConfig by lazy {
        getKoin().get<ApiConfig>()
    }

    /**
     * Counts taps on the version row. It lives only as long as this fragment instance.
     */
    private var clickCount = 0

    // Every fifth tap copies the debug settings to the clipboard.
    private fun onVersionClicked(preference: Preference): Boolean {
        clickCount++
        if (clickCount >= 5) {

            clickCount = 0

            val sb = StringBuilder()
            appendDebugInfo(sb)
            val clipboard =
                (requireActivity().getSystemService(Context.CLIPBOARD_SERVICE)) as? ClipboardManager
            clipboard?.setPrimaryClip(
                ClipData.newPlainText(getString(R.string.debug_informations), sb.toString())
            )
            // Remote config is activated only on a tap that copied the debug info.
            remoteConfig.activate()

        }
        // Returning false lets the click carry on to onPreferenceTreeClick, so every tap on the
        // version row also opens the store intent there.
        return false
    }

    private val viewModel: PlayerViewModel by viewModels()

    private fun updatePushPreference() {

        val pref = findPreference<Preference>(getString(R.string.pref_key_optin_push_news))
        if (pref is TwoStatePreference) {
            pref.isChecked = Tracker.isEnabled(requireContext(), "is_optin_push_news")
        }

    }

    private fun updateCacheSize() {

        // The activity is needed for the cache size, so nothing happens while the fragment is
        // detached.
        val activity = activity ?: return
        val cache = findPreference<Preference>(getString(R.string.pref_key_cache))
        if (cache != null) {
            val cacheSizeKb = CacheManager.getCacheSizeKb(activity.applicationContext)
            // Sizes above 2048 KB are shown in megabytes. For example, 3072 KB becomes 3.0 and is
            // formatted to two decimals. Exactly 2048 stays as "2048 Ko".
            if (cacheSizeKb > 2048) {
                val size = cacheSizeKb / 1024.0
                cache.setSummary(
                    getString(
                        R.string.cache_format,
                        IntParser.format(size, 2) + " Mo",
                    )
                )
            } else {
                cache.setSummary(getString(R.string.cache_format, "$cacheSizeKb Ko"))
            }
        }

    }

    /**
     * The observed value is ignored; any change just rebuilds the version summary and re-attaches
     * its click listener.
     */
    private fun onCountChanged(count: Int?) {
        updateVersionSummary()
    }

    private fun updateVersionSummary() {
        val activity = activity ?: return
        val version = findPreference<Preference>(getString(R.string.pref_key_version))

        // This stays empty for non-premium users, which leaves two spaces between the version code
        // and the trailing " - appName".
        var premium = ""
        if (userManager.isPremium) {
            premium = " - Premium (" + userManager.getPremiumLevelCode() + ")"
        }


        if (version != null) {
            version.summary = (CacheLogger.getVersionName(activity)
                    + " (" + CacheLogger.getVersionCode(activity) + ") " + premium
                    + " - " + appInfo.appName)

            version.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference ->
                    onVersionClicked(
                        preference
                    )
                }

        }
    }

    /**
     * Every branch falls through to the super call, so its result is what gets returned.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key = preference.key

        if (TextUtils.isEmpty(key)) {
            return super.onPreferenceTreeClick(preference)
        }

        if (key == getString(R.string.pref_key_cache)) {
            // This cast throws if the fragment is hosted by any activity other than
            // ActivitySettings.
            val activityM = requireActivity() as ActivitySettings

            activityM.showSnackbar(getString(R.string.pref_confirm_cache_cleaned))

            CacheManager.trimIfNeeded(requireContext(), false)

            GuideDb(requireContext()).clearChannels()

            // The summary is recomputed after trimming so the row shows the reduced size.
            updateCacheSize()
        } else if (key == getString(R.string.pref_key_optin_push_news)) {
            val applicationContext = requireContext().applicationContext

            var pref = preference as TwoStatePreference
            // A TwoStatePreference has already toggled itself by the time the tree click arrives,
            // so this is the new state.
            val isEnabled = pref.isChecked
            if (isEnabled) {
                Tracker.enable(applicationContext, "is_optin_push_news")
            } else {
                Tracker.disable(applicationContext, "is_optin_push_news")
            }

            AnalyticsManager.setPushState(isEnabled, "_BATCHSDK_DEFAULT")
        } else if (key == getString(R.string.pref_key_libraries)) {
            startActivity(Intent(activity, ThirdLibrariesActivity::class.java))
        } else if (key == getString(R.string.pref_key_beta)) {
            val activity = requireActivity()
            val details = "https://play.google.com/apps/testing/" + Constants.getReleasePackagename()
            val uriInstall = Uri.parse(details)
            startActivity(AppIntents.viewUriIntent(activity, uriInstall))
        } else if (key == getString(R.string.pref_key_privacy_policy)) {
            val context = requireContext()
            // The policy URL comes from remote config.
            val uri = Uri.parse(remoteConfig.getString("url_policy"))
            DialogsAndLinks.openUri(context, uri)
        } else if (key == getString(R.string.pref_key_version)) {
            startActivity(AppIntents.marketIntent(requireContext()))
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)
        // This must be balanced by the unregister call in onDestroy, or the listener stays
        // attached to the shared preferences.
        registerListener(activity, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterListener(activity, this)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        val activity = activity ?: return
        val key_pref_analytics_enabled = getString(R.string.pref_key_analytics_enabled)
        if (key == key_pref_analytics_enabled) {
            // A missing key counts as enabled. The same flag is applied to all three analytics
            // services.
            val isEnabled = sharedPreferences.getBoolean(key, true)
            val applicationContext = activity.applicationContext
            Analytics.applyEnabled(applicationContext, isEnabled)
            Tracker.setEnabled(applicationContext, isEnabled)
            AnalyticsBase.application.setEnabled(applicationContext, isEnabled)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCacheSize()
        updateVersionSummary()
        updatePushPreference()

        val res = resources

        val listViewPadding = res.getDimensionPixelSize(R.dimen.fragment_list_padding_horizontal)
        val listViewPaddingVertical = res.getDimensionPixelSize(R.dimen.fragment_list_margin_top)
        val listView = view.findViewById<ListView>(android.R.id.list)
        if (listView != null) {
            // With clipToPadding off, rows can scroll into the padding area instead of being cut
            // off at the padded edge.
            listView.clipToPadding = false
            listView.setPadding(
                listViewPadding,
                listViewPaddingVertical,
                listViewPadding,
                listViewPaddingVertical
            )
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, even though
        // the fragment itself may live on.
        viewModel.getSelectedIndex().observe(
            viewLifecycleOwner
        ) { count -> onCountChanged(count) }
    }

    /**
     * Writes each settings entry as "key : value" followed by a blank line. An empty settings map
     * leaves the builder unchanged.
     */
    fun appendDebugInfo(sb: StringBuilder) {
        val settings = BaseAccountManager.getInstance().getSettings()

        for ((key, value) in settings) {
            sb.append(key)
            sb.append(" : ")
            sb.append(value)
            sb.append("\n\n")
        }
    }

    companion object {

        /**
         * Both helpers use the default shared preferences, so a listener registered here is
         * removed by unregisterListener when given the same context's preferences.
         */
        fun registerListener(
            context: Context?,
            listener: OnSharedPreferenceChangeListener?
        ) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(listener)
        }

        fun unregisterListener(
            context: Context?,
            listener: OnSharedPreferenceChangeListener?
        ) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

}
