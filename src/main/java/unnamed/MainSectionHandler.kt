/*
 * One SectionComponent instance serves every top-level section id. Creating it registers JSON
 * deserializers with the application's DeserializerRegistry, and registerSections decides which
 * ids map to it, based on connectivity and whether accounts are enabled. createIntent puts the
 * section id and any matched signup service into the main intent. createFragment reads that
 * "signup_service" extra back and, per id, returns a factory-built object, an Intent or null, so
 * callers of createFragment must handle each kind.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.library.api.Deserializers
import elleria.library.api.DeserializersCommon
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.ui.account.activity.ActivityAccount

/**
 * {@link SectionRegistry.SectionComponent} for all top-level sections : home, programs, etc.
 */
class MainSectionHandler(application: Application) : SectionRegistry.SectionComponent {

    /**
     * Runs once per instance; registerSections builds a single instance, so each call to it
     * registers these four type mappings once.
     */
    init {
        // register deserializers
        val serializationRegistry = get<DeserializerRegistry>(application)
        serializationRegistry.registerDeserializer(ImageTemplate::class.java, DeserializersCommon.ImageTemplateDeserializer())
        serializationRegistry.registerDeserializer(ChannelLite::class.java, DeserializersCommon.ChannelLiteDeserializer())
        serializationRegistry.registerDeserializer(ChannelGroup::class.java, DeserializersCommon.PackageDeserializer())
        serializationRegistry.registerDeserializer(SearchResult::class.java, Deserializers.SearchResultDeserializer())
    }

    /**
     * No per-section data is shared; callers always get null here.
     */
    override fun createData(): Any? {
        return null
    }

    /**
     * Ids that share a title resource map to the same value, e.g. PROGRAMS and PROGRAM_CHANNEL.
     * Registered ids without an entry, such as "connect", WEB_PAGE or DEV_OPTIONS, get -1.
     */
    override fun getTitleResId(sectionId: String): Int {
        // drawable resources
        return when (sectionId) {
            HOME -> 2131231391
            PROGRAMS, PROGRAM_CHANNEL -> 2131231580
            PROFIL, ACCOUNT, LOGIN -> 2131231274
            SETTINGS_USER, SETTINGS_APP -> 2131231666
            SEARCH -> 2131231662
            NOTE -> 2131231611
            REMINDERS -> 2131231291
            CUSTOM_GUIDE -> 2131231327
            PROGRAM_HOUR, PROGRAM_GRID -> 2131231572
            else -> -1
        }
    }

    /**
     * Answers false for every uri.
     */
    override fun matchesUri(uri: Uri): Boolean {
        return false
    }

    /**
     * The account manager's deep-link intent wins when it returns one. Only otherwise is the main
     * intent built, with "extra_section_id" set even when sectionId is null and "signup_service"
     * added only if withDeeplink recognises the uri.
     */
    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        val accountManager = BaseAccountManager.getInstance()
        var intent = accountManager.getDeepLinkIntent(activity, uri)
        if (intent == null) {
            intent = AppIntents.mainIntent(activity)
            intent.putExtra("extra_section_id", sectionId)
            val serviceForDeeplink: AppSignupService? = Constants.signupServices.withDeeplink(uri)
            if (serviceForDeeplink != null) {
                intent.putExtra("signup_service", serviceForDeeplink)
            }
        }
        return intent
    }

    /**
     * Returns null at once for a null id. Every other unmatched id, including "connect" and
     * "resetpassword", reaches the else branch and also yields null.
     */
    override fun createFragment(activityBaseAppCompat: BaseActivity, id: String?, uri: Uri?): Any? {
        if (id == null) {
            return null
        }
        val intent = activityBaseAppCompat.intent
        val extras = intent.extras
        // Prefers the signup service stored by createIntent and parses the uri only when no extra
        // is present.
        var deepLink = if (extras == null) null else extras.getParcelable<AppSignupService>("signup_service")
        if (deepLink == null && uri != null) {
            // parse deep link
            deepLink = Constants.signupServices.withDeeplink(uri)
        }
        return when (id) {
            HOME -> HomeFactory.newInstance(deepLink)
            PROGRAM_CHANNEL -> ChannelGuideFragment.create()
            PROGRAM_HOUR -> ProgramHourFactory.newInstance()
            PROGRAM_GRID -> ProgramGridFragment.newInstance()
            // Online in an ActivityAccount while logged out, the activity is finished before the
            // account intent is returned. Logged in there, the settings intent becomes the branch
            // value. Online elsewhere, the result is the account intent or the item intent.
            // Offline, it is the settings intent or the login fragment.
            PROFIL -> {
                val accountManager = BaseAccountManager.getInstance()
                val loggedIn = accountManager.isConnected(activityBaseAppCompat.applicationContext)
                if (ConnectivityUtils.isOnline(activityBaseAppCompat)) {
                    if (activityBaseAppCompat is ActivityAccount) {
                        if (!loggedIn) {
                            val accountIntent = accountManager.getIntentForItem(activityBaseAppCompat, deepLink)
                            activityBaseAppCompat.finish()
                            return accountIntent
                        } else {
                            accountManager.getSettingsIntent(activityBaseAppCompat)
                        }
                    } else {
                        return if (loggedIn) AppIntents.accountIntent(activityBaseAppCompat) else accountManager.getIntentForItem(activityBaseAppCompat, deepLink)
                    }
                } else {
                    return if (loggedIn) accountManager.getSettingsIntent(activityBaseAppCompat) else accountManager.getLoginFragment()
                }
            }
            // Hands this section the activity's full extras bundle along with its id.
            PROGRAMS -> SectionMenuFragment.newInstance(id, activityBaseAppCompat.intent.extras)
            // Unlike PROFIL, ACCOUNT falls back to Constants.defaultSignupService when there is no
            // deep link, and an offline logged-in user gets getFragment instead of the settings
            // intent.
            ACCOUNT -> {
                val accountManager = BaseAccountManager.getInstance()
                val loggedIn = accountManager.isConnected(activityBaseAppCompat.applicationContext)
                if (ConnectivityUtils.isOnline(activityBaseAppCompat)) {
                    if (loggedIn) AppIntents.accountIntent(activityBaseAppCompat) else accountManager.getIntentForItem(activityBaseAppCompat, deepLink ?: Constants.defaultSignupService)
                }else if (loggedIn) accountManager.getFragment() else accountManager.getLoginFragment()
            }
            // Same decision table as ACCOUNT.
            LOGIN -> {
                val accountManager = BaseAccountManager.getInstance()
                val loggedIn = accountManager.isConnected(activityBaseAppCompat.applicationContext)
                if (ConnectivityUtils.isOnline(activityBaseAppCompat)) {
                    if (loggedIn) AppIntents.accountIntent(activityBaseAppCompat) else accountManager.getIntentForItem(activityBaseAppCompat, deepLink ?: Constants.defaultSignupService)
                }else if (loggedIn) accountManager.getFragment() else accountManager.getLoginFragment()
            }
            SEARCH -> AppIntents.searchIntent(activityBaseAppCompat)
            REMINDERS -> BookmarksFragment.newInstance()
            NOTE -> RatingDialogFragment.newInstance(false)
            SETTINGS_APP -> AppIntents.settingsIntent(activityBaseAppCompat)
            SETTINGS_USER -> AppIntents.modifyPreferenceIntent(activityBaseAppCompat)
            CUSTOM_GUIDE -> AppIntents.newCustomGuideIntent(activityBaseAppCompat, true, deepLink)
            else -> null
        }
    }

    /**
     * Section ids are matched by these string values in registerSections, getTitleResId and
     * createFragment.
     */
    companion object {

        const val HOME = "home"
        const val PROGRAMS = "programs"
        const val PROGRAM_CHANNEL = "program_channel"
        const val PROGRAM_HOUR = "program_hour"
        const val PROGRAM_GRID = "program_grid"
        const val PROFIL = "profil"
        const val LOGIN = "login"
        const val ACCOUNT = "account"
        const val SEARCH = "search"
        const val SETTINGS_APP = "settings_app"
        const val SETTINGS_USER = "settings_user"
        const val SETTINGS_ALERTS = "alertview"
        const val WEB_PAGE = "link"
        const val REMINDERS = "reminders"
        const val NOTE = "note"
        const val CUSTOM_GUIDE = "customguide"
        const val DEV_OPTIONS = "dynamic"

        /**
         * Register section handlers for all top-level sections.
         */
        fun registerSections(application: Application, sectionManager: SectionRegistry) {
            // One handler is shared by every id registered below.
            val mainHandler = MainSectionHandler(application)
            sectionManager.register(HOME, mainHandler)
            // Connectivity is read only at this call, so the program ids chosen here stay fixed
            // afterwards. With Wi-Fi or mobile, three program ids are registered. Otherwise
            // PROGRAM_GRID is registered only if isOnline reports true, and with no connection no
            // program id is registered.
            if (ConnectivityUtils.isWifiConnected(application)|| ConnectivityUtils.isMobileConnected(application)) {
                sectionManager.register(PROGRAMS, mainHandler)
                sectionManager.register(PROGRAM_HOUR, mainHandler)
                sectionManager.register(PROGRAM_CHANNEL, mainHandler)
            }else if (ConnectivityUtils.isOnline(application)) {
                sectionManager.register(PROGRAM_GRID, mainHandler)
            }
            // All seven account-related ids, including the bare strings "connect" and
            // "resetpassword", depend on this one flag.
            if (Constants.isAccountEnabled()) {
                sectionManager.register(LOGIN, mainHandler)
                sectionManager.register("connect", mainHandler)
                sectionManager.register("resetpassword", mainHandler)
                sectionManager.register(PROFIL, mainHandler)
                sectionManager.register(ACCOUNT, mainHandler)
                sectionManager.register(REMINDERS, mainHandler)
                sectionManager.register(SETTINGS_USER, mainHandler)
            }
            // The remaining ids are registered unconditionally. After them, ProgramSectionHandler
            // gets its own instance under its PROGRAM key.
            sectionManager.register(SETTINGS_APP, mainHandler)
            sectionManager.register(SETTINGS_ALERTS, mainHandler)
            sectionManager.register(WEB_PAGE, mainHandler)
            sectionManager.register(SEARCH, mainHandler)
            sectionManager.register(NOTE, mainHandler)
            sectionManager.register(CUSTOM_GUIDE, mainHandler)
            sectionManager.register(DEV_OPTIONS, mainHandler)
                // register program paths
            sectionManager.register(ProgramSectionHandler.PROGRAM, ProgramSectionHandler(application))
        }
    }
}
