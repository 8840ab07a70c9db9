/*
 * Implements the account manager on top of the TorviToManager session SDK, keeping app settings in
 * preferences under keys of the form "fr.playsoft.elleria.<key>". Construction first migrates
 * legacy preference keys and may restore a session from a stored legacy token. It then registers a
 * session callback that updates tracking, broadcasts, sync work and account listeners on login or
 * error. Settings go through getSetting and setSetting, which share an in-memory cache. Each local
 * change stamps "updatedAt", and checkAccount compares that stamp with the remote namespace
 * profile to decide whether to pull remote values or push local ones.
 */
package elleria.library.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.torvito.android.api.LoginType
import com.torvito.android.api.pojo.TokenUser
import com.torvito.android.api.pojo.UserProfile
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import elleria.library.R
import elleria.library.databases.GuideDb
import elleria.library.manager.BookmarksManager.Bookmark
import elleria.library.manager.NewsletterSubscriptionsManager.NewsletterSubscription
import elleria.library.model.gson.program.ProgramLite
import elleria.worker.SyncAccountWorker
import unnamed.AboutFragment
import unnamed.AccountFragment
import unnamed.AppIntents
import unnamed.Analytics
import unnamed.AppCleaner
import unnamed.EnumLookup
import unnamed.LoginCallback
import unnamed.OnboardingLauncher
import unnamed.PmcTracker
import unnamed.PrefsHelper
import unnamed.TorviToManager
import unnamed.getDeepLinkIntent
import unnamed.settingsLabel
import unnamed.Tracker
import unnamed.AppSignupService
import unnamed.ThemeUtils
import unnamed.UserAgentProvider
import unnamed.WidgetRefresher
import unnamed.toIntOrDefault
import unnamed.toLongOrDefault

/** [BaseAccountManager] implementation built on the `torvito-android` SDK. */
class AccountUserManagerImpl(application: Application) : BaseAccountManager(application) {

    /**
     * Holds values already read by getSetting. setSetting evicts the key before writing, so the
     * next read reloads it from preferences. Null results are never stored, so keys with no value
     * are read from preferences each time.
     */
    private val settingsCache = ConcurrentHashMap<String, String>()

    // Manager dependencies resolved lazily from Koin.
    private val bookmarks: BookmarksManager by lazy { application.get<BookmarksManager>() }

    /**
     * Exposes the lazily resolved BookmarksManager that the recording and bookmark methods below
     * also use.
     */
    override fun getBookmarksManager(): BookmarksManager = bookmarks
    /**
     * Resolved from Koin on first use only, by the newsletter methods near the end of the class.
     */
    val newsletterSubscriptionsManager: NewsletterSubscriptionsManager by lazy {
        application.get<NewsletterSubscriptionsManager>()
    }

    /**
     * Migration runs first, so moved keys and any restored token exist before the callback and the
     * connection checks below read them.
     */
    init {
        migrateOldPreferences(application)
        val im = TorviToManager.getInstance(application)
        // The callback's methods keep the rest of the app in step with the SDK session: tracking
        // state, broadcasts, WorkManager sync and registered account listeners.
        im.onSessionStarted(object : LoginCallback {
            override fun onLoginResult(loginType: LoginType, namespace: String?, isCreation: Boolean) {
                application.get<OnboardingLauncher>().disableOnboarding()
                // Onboarding is disabled on every login. Only the login event is left out when
                // analytics is turned off.
                if (!Analytics.isOptedOut(application)) {
                    if (isCreation) {
                        Analytics.trackEvent("account_create", application)
                    } else {
                        Analytics.trackEvent("account_connexion", application)
                    }
                }
                // Marks the tracker connected with the login namespace before broadcasting, so
                // receivers and listeners see the updated state.
                PmcTracker.setConnectionState(true, namespace)
                sendLoginBroadcast(application)
                // Starts a one-time sync after login. Listeners are notified only after the sync
                // has been scheduled.
                startAccountSyncWork(application)

                for (listener in accountListeners) {
                    listener.onLogin()
                }
            }

            // A session error is handled like a logout: disconnected tracking state, a logout
            // broadcast, a reset grid display and onLogout for each listener.
            override fun onError() {
                PmcTracker.setConnectionState(false, null)
                sendLogoutBroadcast(application)
                // Re-evaluates the periodic sync, which is cancelled once isConnected reports
                // false.
                updateAccountSyncWork(application)
                resetLocalState()

                for (accountListener in accountListeners) {
                    accountListener.onLogout()
                }
            }

            // Profile loads need no handling here.
            override fun onProfileLoaded(profile: UserProfile?, namespace: String?) {
            }
        })
        resetStaleGridStyle(application)
        updateAccountSyncWork(application)
    }

    /**
     * Resets the grid display when the user is logged out, uses a custom grid style and
     * modified it more than two days ago.
     */
    private fun resetStaleGridStyle(context: Context) {
        val gridStyle = gridStyle
        if (!isConnected(context) && gridStyle !== GridStyle.DEFAULT) {
            val timeDiff = System.currentTimeMillis() - PrefsHelper.getLong2(context, "CUSTOM_GRID_LAST_MODIFICATION")
            // The threshold is two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
            if (timeDiff > 2L * 24 * 60 * 60 * 1000) {
                resetLocalState()
            }
        }
    }

    private fun resetLocalState() {
        resetBroadcastsGridDisplay()
    }

    /**
     * Schedules a single sync run, and only for a connected session.
     */
    private fun startAccountSyncWork(context: Context) {
        if (isConnected(context)) {
            SyncAccountWorker.scheduleOneTime(context.applicationContext)
        }
    }

    /**
     * Keeps the periodic sync aligned with the session: it is scheduled while connected and
     * cancelled otherwise.
     */
    private fun updateAccountSyncWork(context: Context) {
        if (isConnected(context)) {
            SyncAccountWorker.schedulePeriodic(context.applicationContext)
        } else {
            SyncAccountWorker.cancelPeriodic(context.applicationContext)
        }
    }

    /**
     * Moves the values stored under the legacy preference keys to the settings keys, then
     * restores the session from a legacy token if one is stored.
     */
    private fun migrateOldPreferences(context: Context) {
        // Holds the legacy login source so the token restore below can pick a LoginType even after
        // its preference key is removed.
        var connectedFrom: String? = null
        // Migration runs only when the legacy channel list key exists. Every write in that case is
        // grouped between startBatch and endBatch.
        if (PrefsHelper.contains2(context, "pref_guidtv_v2")) {
            PrefsHelper.startBatch()
            // The legacy channel list becomes the "tvguideElleria" setting, which isLoggedIn
            // checks.
            PrefsHelper.putString2(
                context,
                String.format("fr.playsoft.elleria.%s", "tvguideElleria"),
                PrefsHelper.getString3(context, "pref_guidtv_v2")
            )
            PrefsHelper.remove2(context, "pref_guidtv_v2")
            // The legacy update time is stored as a long and rewritten as its decimal string,
            // matching how "updatedAt" is parsed elsewhere.
            PrefsHelper.putString2(
                context,
                String.format("fr.playsoft.elleria.%s", "updatedAt"),
                PrefsHelper.getLong2(context, "pref_guidtv_lastupdate_v2").toString()
            )
            PrefsHelper.remove2(context, "pref_guidtv_lastupdate_v2")
            if (PrefsHelper.contains2(context, "pref_connected_from")) {
                connectedFrom = PrefsHelper.getString3(context, "pref_connected_from")
                PrefsHelper.putString2(
                    context,
                    String.format("fr.playsoft.elleria.%s", "connectedFrom"),
                    connectedFrom
                )
                PrefsHelper.remove2(context, "pref_connected_from")
            }
            // Alert delays are stored as ints under the legacy keys and converted to strings,
            // because all new settings hold strings.
            if (PrefsHelper.contains2(context, "delay_alarm_device")) {
                PrefsHelper.putString2(
                    context,
                    String.format("fr.playsoft.elleria.%s", "alertDelayDevice"),
                    PrefsHelper.getInt2(context, "delay_alarm_device").toString()
                )
                PrefsHelper.remove2(context, "delay_alarm_device")
            }
            if (PrefsHelper.contains2(context, "delay_alarm_mail")) {
                PrefsHelper.putString2(
                    context,
                    String.format("fr.playsoft.elleria.%s", "alertDelayEmail"),
                    PrefsHelper.getInt2(context, "delay_alarm_mail").toString()
                )
                PrefsHelper.remove2(context, "delay_alarm_mail")
            }
            // Removes the legacy credential keys as part of the same batch.
            PrefsHelper.remove2(context, "mail")
            PrefsHelper.remove2(context, "pass")
            PrefsHelper.remove2(context, "passMD5")
            PrefsHelper.remove2(context, "pref_connected_from")
            PrefsHelper.endBatch()
        }
        // The token restore does not depend on the migration block. It runs whenever a non-empty
        // legacy token is stored.
        val tokenKey = "pref_token"
        val token = PrefsHelper.getString3(context, tokenKey)
        if (!token.isNullOrEmpty()) {
            // When no migration happened, the login source is read directly from the legacy key,
            // if it is present.
            if (connectedFrom == null && PrefsHelper.contains2(context, "pref_connected_from")) {
                connectedFrom = PrefsHelper.getString3(context, "pref_connected_from")
            }
            // Launched in the process lifecycle scope, so the restore is not tied to the caller
            // that constructed this manager.
            val owner: LifecycleOwner = ProcessLifecycleOwner.get()
            owner.lifecycleScope.launch {
                // Any other value, including null, maps to LoginType.Unknown.
                val loginType = when (connectedFrom) {
                    "email" -> LoginType.Email
                    "facebook" -> LoginType.Facebook
                    "google" -> LoginType.Google
                    else -> LoginType.Unknown
                }
                // The SDK call runs on the IO dispatcher. The legacy token is deleted only when
                // the call returns true, so a failed restore is tried again the next time this
                // class is constructed.
                if (withContext(Dispatchers.IO) { TorviToManager.getInstance(context).setPMCToken(TokenUser(null, token), null, loginType, false) }) {
                    PrefsHelper.remove2(context, tokenKey)
                    startAccountSyncWork(context)
                }
            }
        }
    }

    /**
     * Reports whether a channel list setting is non-empty. It does not query the SDK session;
     * isConnected does that.
     */
    override fun isLoggedIn(context: Context): Boolean {
        val channels = getSetting(context, "tvguideElleria")
        return !channels.isNullOrEmpty()
    }

    override fun getAccountId(context: Context): String? =
        TorviToManager.getInstance(context).getWebId()

    /**
     * Returns the same SDK value as getUserId.
     */
    override fun getUserName(context: Context): String? =
        TorviToManager.getInstance(context).getUserId()

    /**
     * A missing profile gives an empty email but null first and last names.
     */
    override fun getUserInfos(context: Context): UserInfos? {
        val im = TorviToManager.getInstance(context)
        return UserInfos(
            email = im.getUserProfile()?.email ?: "",
            firstname = im.getUserProfile()?.firstName,
            lastname = im.getUserProfile()?.lastName
        )
    }

    override fun getUserId(context: Context): String? =
        TorviToManager.getInstance(context).getUserId()

    override fun isConnected(context: Context): Boolean {
        val im = TorviToManager.getInstance(context)
        return im.isLoggedIn()
    }

    override fun checkCguValidity(fragmentActivity: FragmentActivity, runWhenReady: () -> Unit) {
        TorviToManager.getInstance(fragmentActivity).checkIfUserShouldValidateLegals(fragmentActivity, runWhenReady)
    }

    override fun getDeepLinkIntent(context: Context, uri: Uri): Intent {
        val im = TorviToManager.getInstance(context)
        return im.getDeepLinkIntent(context, uri)
    }

    /**
     * A non-null item is passed on after withTrigram with "TEL". Without an item, no signup
     * service is attached.
     */
    override fun getIntentForItem(context: Context, item: AppSignupService?): Intent {
        val im = TorviToManager.getInstance(context)
        val signupService: AppSignupService? = if (item != null) {
            item.withTrigram(context, "TEL")
        } else {
            null
        }

        // Uses fast = true, while getSettingsIntent uses fast = false.
        return im.getShareIntent(context, true, signupService = signupService)
    }

    override fun getSettingsIntent(context: Context?): Intent? {
        // With no context there is no SDK instance to ask, so null is returned.
        if (context == null) return null
        return TorviToManager.getInstance(context).getShareIntent(context, fast = false, signupService = null)
    }

    override fun getLoginIntent(context: Context): Intent {
        return AppIntents.mainIntent(context)
    }

    /**
     * Disconnects the SDK, clears app data through AppCleaner and stops periodic sync. Logout
     * listeners are only called from the SDK's onError callback.
     */
    override fun logout(context: Context) {
        TorviToManager.getInstance(context).disconnect()
        AppCleaner.clear()
        SyncAccountWorker.cancelPeriodic(context.applicationContext)
    }

    override fun getGridStyleLabel(context: Context): String {
        return TorviToManager.getInstance(context).settingsLabel()
    }

    override fun getLoginFragment(): Fragment? = AccountFragment.newInstance()

    override fun getFragment(): Fragment? = AboutFragment.newInstance()

    /**
     * Reconciles local settings with the torvito namespace: the online values are
     * applied when they are newer, otherwise the local values are pushed online.
     */
    override suspend fun checkAccount(context: Context): Boolean {
        // Worked case: online "updatedAt" 1700 and local 1600 means online wins, and every online
        // value is written with isLocalSetting = false, so no new stamp is created. If both stamps
        // are missing, -1 > -1 is false, so the local values are pushed.
        val onlineValues = fetchOnlineSettings(context)
        val lastUpdateOnline = onlineValues["updatedAt"]?.toLongOrDefault(-1) ?: -1
        var lastupdateLocal = -1L
        val localUpdate = getSetting(context, "updatedAt").toLongOrDefault(-1)

        // Zero or negative local stamps are treated the same as a missing one (-1).
        if (localUpdate > 0) {
            lastupdateLocal = localUpdate
        }
        "syncSettings -> lastUpdateOnline:$lastUpdateOnline lastupdateLocal:$lastupdateLocal"

        return if (lastUpdateOnline > lastupdateLocal) {
            for ((key, value) in onlineValues) {
                // Setting "tvguideElleria" this way also clears the channels in GuideDb and
                // refreshes widgets if the value changed.
                setSetting(context, key, value, false)
            }
            true
        } else {
            pushSettingsOnline(context, getLocalSettings(context))
        }
    }

    /**
     * Reads the local values of the handled keys.
     */
    private fun getLocalSettings(context: Context): HashMap<String, String?> {
        // Twelve keys are read. pushSettingsOnline sends only those that have a branch in its
        // when.
        val keys = arrayOf(
            "advertisingIds", "alertDelayEmail",
            "alertDelayDevice", "connectedFrom",
            "recordMarginAfter", "recordMarginBefore",
            "provider", "recordAuto",
            "recordAutoAlert", "recordSmart",
            "tvguideElleria", "broadcastsGridDisplay"
        )
        val localValues = HashMap<String, String?>()
        for (key in keys) {
            // Keys with no stored preference fall back to getDefaultSetting.
            localValues[key] = getSetting(context, key)
        }
        "getSettingsLocal: $localValues"
        return localValues
    }

    /**
     * Fetches and merges the remote settings into a single key-to-value map.
     */
    private fun fetchOnlineSettings(context: Context): Map<String, String> {
        // A null namespace profile gives an empty map, which leads checkAccount to push local
        // values.
        val im = TorviToManager.getInstance(context)
        val onlineValues = HashMap<String, String>()
        val namespaceProfile = im.getNamespaceProfile()
        if (namespaceProfile != null) {
            try {
                // A null profile is parsed as "{}". Any parsing or type error ends the loop at the
                // outer catch, and entries read before the error are kept.
                val jsonObject = JsonParser.parseString(namespaceProfile.profile ?: "{}").asJsonObject
                for (entry in jsonObject.entrySet()) {
                    val k = entry.key
                    val e = entry.value
                    when (k) {
                        "updatedAt" -> {
                            // updatedAt can come from this key and from the tvguideElleria
                            // object. Both paths keep the larger value, so entry order does not
                            // matter. A value that does not parse as a long counts as -1.
                            val updateAt = e.toString().toLongOrDefault(-1)
                            if (onlineValues.containsKey("updatedAt")) {
                                val online = onlineValues["updatedAt"]
                                onlineValues[k] = maxOf(online.toLongOrDefault(-1), updateAt).toString()
                            } else {
                                onlineValues[k] = updateAt.toString()
                            }
                        }
                        "tvguideElleria" -> {
                            if (e.isJsonObject) {
                                // A missing or JSON-null "channels" field is stored as an empty
                                // string.
                                val jsonElement = e.asJsonObject.get("channels")
                                val channels = if (jsonElement != null && !jsonElement.isJsonNull) {
                                    jsonElement.asString
                                } else {
                                    ""
                                }
                                try {
                                    // The pattern's Z expects a numeric offset such as +0100. The
                                    // parsed Date.time is in epoch milliseconds, the same unit as
                                    // the local stamp from currentTimeMillis.
                                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                                    // A missing "updatedAt" makes get return null and throws here.
                                    // That exception is caught just below, so the channel list is
                                    // still stored.
                                    val updateAt = dateFormat.parse(e.asJsonObject.get("updatedAt").asString)
                                    if (updateAt != null) {
                                        val updateAtValue = updateAt.time
                                        if (onlineValues.containsKey("updatedAt")) {
                                            val online = onlineValues["updatedAt"]
                                            onlineValues["updatedAt"] =
                                                maxOf(updateAtValue, online.toLongOrDefault(-1)).toString()
                                        } else {
                                            onlineValues["updatedAt"] = updateAtValue.toString()
                                        }
                                    }
                                } catch (e2: Exception) {
                                    e2.printStackTrace()
                                }
                                // Written after the date attempt, so a bad date does not lose the
                                // channels. A "tvguideElleria" value that is not an object is
                                // skipped.
                                onlineValues[k] = channels
                            }
                        }
                        "broadcastsGridDisplay" -> {
                            // asString throws for objects and arrays, which ends parsing at the
                            // outer catch.
                            onlineValues[k] = e.asString
                        }
                        else -> onlineValues[k] = e.toString()
                    }
                }
            } catch (e3: Exception) {
                e3.printStackTrace()
            }
        }
        return onlineValues
    }

    /**
     * Pushes the local values to torvito; always returns `true`.
     */
    private fun pushSettingsOnline(context: Context, localValues: Map<String, String?>): Boolean {
        val jsonObject = JsonObject()
        // Keys without a branch, such as advertisingIds and connectedFrom, are not sent. Gson
        // stores a null value, and a number that is no whole number, as JSON null.
        for ((key, v) in localValues) {
            // Boolean keys use toBoolean, where only "true" in any case gives true. Numeric keys
            // use toIntOrNull, so "30" is sent as 30 and "abc" as null.
            when (key) {
                "recordAuto",
                "recordAutoAlert",
                "recordSmart" -> jsonObject.addProperty(key, v?.toBoolean())
                "alertDelayDevice",
                "alertDelayEmail",
                "provider",
                "recordMarginAfter",
                "recordMarginBefore" -> jsonObject.addProperty(key, v?.toIntOrNull())
                "tvguideElleria" -> {
                    val subObject = JsonObject()
                    // An empty channel list is sent as JSON null rather than "".
                    if (v == null || v.isEmpty()) {
                        subObject.add("channels", JsonNull.INSTANCE)
                    } else {
                        subObject.addProperty("channels", v)
                    }
                    // The remote stamp is the push time, formatted with a numeric zone offset, not
                    // the local "updatedAt" value. fetchOnlineSettings parses it back into
                    // milliseconds.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE)
                    val dateUpdateAt = dateFormat.format(Date())
                    subObject.addProperty("updatedAt", dateUpdateAt)
                    jsonObject.add(key, subObject)
                }
                "broadcastsGridDisplay" -> {
                    // Sent as-is. A null value becomes JSON null.
                    val appVersion = v
                    jsonObject.addProperty(key, appVersion)
                }
            }
        }
        val im = TorviToManager.getInstance(context)
        // The reply message is only placed in a string expression that is never used. The result
        // does not affect the return value.
        val response = im.getMessages(jsonObject.toString())
        val message = response?.response?.message
        "setSettingsOnline: $message"
        return true
    }

    override suspend fun fetchBookmarks(): List<Bookmark> {
        // Reads the "follow:broadcast" list. A null result becomes an empty list.
        return bookmarks.getBookmarks("follow:broadcast") ?: emptyList()
    }

    /** Removes the broadcast's reminder (the bookmarks screen's "remove alert"). */
    override suspend fun loadChannelGuide(channelId: Int) = removeFromRecordings(channelId)

    /**
     * Builds the bookmark with the same list name and id format as addToRecordings, so broadcast
     * 42 maps to "TvBroadcast_42".
     */
    suspend fun removeFromRecordings(broadcastId: Int) {
        val bookmark = Bookmark("follow:broadcast", "TvBroadcast_$broadcastId", "", "")
        bookmarks.removeBookmark(bookmark)
    }

    override suspend fun addToRecordings(program: ProgramLite) {
        // Stores the program title alongside the id, which the removal bookmark leaves empty.
        val bookmark = Bookmark("follow:broadcast", "TvBroadcast_${program.BroadcastId}", "", program.Title)
        bookmarks.addBookmark(bookmark)
    }

    override suspend fun fetchNewsletterSubscriptions(): List<NewsletterSubscription> {
        return newsletterSubscriptionsManager.getSubscriptions() ?: emptyList()
    }

    override suspend fun syncSubscription(newsletterId: String) {
        newsletterSubscriptionsManager.subscribe(newsletterId)
    }

    /**
     * Builds string properties for the SDK. "push-identifier" is added only when available.
     * "cmp-euconsent" is "" when no EnumLookup is registered in Koin. "pmc-id" is added only while
     * connected, and is "" if the user name is null.
     */
    override fun getSettings(): HashMap<String, String> {
        val properties = HashMap<String, String>()
        properties["user-agent"] = UserAgentProvider.getUserAgent(application, R.string.app_name)
        val pushIdentifier = Tracker.getPushIdentifier()
        if (pushIdentifier != null) {
            properties["push-identifier"] = pushIdentifier
        }
        val enumLookup = application.getKoin().getOrNull<EnumLookup>()
        properties["cmp-euconsent"] = enumLookup?.rawValue ?: ""
        if (BaseAccountManager.getInstance().isConnected(application)) {
            val userName = BaseAccountManager.getInstance().getUserName(application)
            properties["pmc-id"] = userName ?: ""
        }
        return properties
    }

    override fun setSettingValue(context: Context, key: String, value: String?, sync: Boolean) {
        setSetting(context, key, value, sync)
    }

    /**
     * isLocalSetting defaults to true, marking a change made on this device. checkAccount passes
     * false when applying remote values.
     */
    fun setSetting(context: Context, key: String, value: String?, isLocalSetting: Boolean = true) {
        // Evicting the cache first means getSetting cannot return the value from before this
        // write.
        settingsCache.remove(key)
        val prefKey = String.format("fr.playsoft.elleria.%s", key)
        // The previous value is read before writing, so only real changes bump the stamp and
        // trigger side effects.
        val oldValue = PrefsHelper.getString3(context, prefKey)
        var finalValue = value
        if (key == "tvguideElleria") {
            // The channel table is cleared whenever this key is set, even if the value is
            // unchanged.
            GuideDb(context).clearChannels()
        } else if (key == "advertisingIds") {
            // The merged advertising id list replaces the incoming value. If the id cannot be
            // read, the result is null and the key is removed.
            finalValue = mergeAdvertisingId(context, value)
        }

        if (finalValue != null) {
            PrefsHelper.putString2(context, prefKey, finalValue)
        } else {
            PrefsHelper.remove2(context, prefKey)
        }
        if (oldValue != finalValue) {
            // Local changes stamp "updatedAt" with the current time through a recursive call. The
            // key check stops that call from recursing again.
            if (isLocalSetting && key != "updatedAt") {
                setSetting(context, "updatedAt", System.currentTimeMillis().toString())
            }
            if (key == "tvguideElleria") {
                WidgetRefresher.refreshWidgets(context)
                var channelsCount = 0
                if (!finalValue.isNullOrBlank()) {
                    // Counts comma-separated entries: "1,5,9" gives 3, and a null or blank value
                    // gives 0.
                    channelsCount = finalValue.split(",").size
                }
                BaseAccountManager.sendChannelCountChanged(context, channelsCount)
            } else if (key == "provider") {
                // A missing or unparseable provider id becomes -2 before the theme lookup.
                val provider = ThemeUtils.fromProviderId(finalValue.toIntOrDefault(-2))
                ThemeUtils.applyProvider(context, provider)
            }
        }
    }

    /**
     * Adds the device advertising id to the JSON array held in [value];
     * returns `null` when the id cannot be read.
     */
    private fun mergeAdvertisingId(context: Context, value: String?): String? {
        // Example: value ["a"] with device id "b" gives ["a","b"]. An id already present is not
        // added again. A non-array JSON value is replaced by a new array. Malformed JSON, or the
        // client's exception when called on the main thread, is caught by the outer Throwable
        // handler and yields null.
        return try {
            var id: String? = null
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if (adInfo != null) {
                    id = adInfo.id
                }
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (id == null) {
                null
            } else {
                val ids = if (value.isNullOrEmpty()) {
                    JsonArray()
                } else {
                    val element = JsonParser.parseString(value)
                    if (element.isJsonArray) element.asJsonArray else JsonArray()
                }
                val jsonId = JsonPrimitive(id)
                if (!ids.contains(jsonId)) {
                    ids.add(id)
                }
                ids.toString()
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Lookup order is the cache, then the preference if the key exists, then getDefaultSetting.
     * Only non-null results are cached.
     */
    override fun getSetting(context: Context, key: String): String? {
        if (settingsCache.containsKey(key)) {
            return settingsCache[key]
        }
        val value = String.format("fr.playsoft.elleria.%s", key)
        val localValue = if (PrefsHelper.contains2(context, value)) {
            PrefsHelper.getString3(context, value)
        } else {
            getDefaultSetting(key)
        }
        if (localValue != null) {
            settingsCache[key] = localValue
        }
        return localValue
    }

    /**
     * The write counts as local, so it also stamps "updatedAt". It then queues a one-time sync so
     * checkAccount can push the change.
     */
    override fun saveSetting(context: Context, key: String, value: String) {
        "setSettingValueAndSync: $key:$value"
        setSetting(context, key, value)
        SyncAccountWorker.scheduleOneTime(context.applicationContext)
    }

    /**
     * Returns -2 when no provider key is stored. Otherwise it returns the provider id that
     * ThemeUtils derives from the key, not a count of channels.
     */
    override fun getChannelCount(context: Context): Int {
        val providerKey = ThemeUtils.getProviderKey(context)
        return if (providerKey.isNullOrEmpty()) -2 else {
            ThemeUtils.toProviderId(providerKey)
        }
    }

    /**
     * Always reports true, whatever the session state.
     */
    override fun isAccountBlocked(): Boolean = true

    companion object
}
