/*
 * Stores a weekly program list and its share URL in preferences and decides whether and how to
 * show a promo banner for the program week section, gated by a remote config flag. Saving the list
 * also stamps a last-ask time, and getSavedPrograms returns the list only while that stamp is
 * under seven days old. createBanner and shouldShowBanner read that result to pick a banner
 * variant and to decide visibility. Closing the banner stamps a refusal time that hides it for
 * three days while no valid list exists. Callers can observe changes to the stored keys for as
 * long as a lifecycle owner lives.
 */
package elleria.section.prg_week

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import elleria.section.prg_week.library.model.gson.PrgWeekContent
import android.net.Uri
import com.google.gson.Gson
import org.koin.android.ext.android.getKoin
import org.koin.core.component.KoinComponent
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.BaseItem as AdapterItem
import unnamed.PrefsHelper
import unnamed.PromoBannerItem
import unnamed.RecyclerViewTypedAdapter
import unnamed.RemoteConfigHelper
import unnamed.SectionRegistry

object PrgWeekManager : KoinComponent {

    private const val PREF_BANNER_PRG_WEEK_LAST_ASK = "pref_banner_prg_week_last_ask"
    private const val PREF_BANNER_PRG_WEEK_LAST_ASK_REFUSE = "pref_banner_prg_week_last_ask_refuse"
    private const val PREF_PRG_WEEK_CURRENT_LIST = "pref_prg_week_current_list"
    private const val PREF_PRG_WEEK_CURRENT_SHARE_URL = "pref_prg_week_current_share_url"
    private const val EXTRA_DISPLAY_ONBOARDING = "extra_display_onboarding"
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    private const val ONE_DAY_IN_MS = 86400000L

    /**
     * Read from remote config once, on first use, and kept for the life of the process.
     */
    private val programWeekEnabled by lazy {
        getKoin().get<RemoteConfigHelper>().getBoolean("program_week_enabled")
    }

    /**
     * Subclassing TypeToken keeps the generic List element type at runtime so Gson can build
     * Program objects.
     */
    private class ProgramListType : TypeToken<List<PrgWeekContent.Program>>()

    private fun buildProgramWeekIntent(context: Context, activity: Activity): Any? {
        val section = getKoin().get<SectionRegistry>().getSection("program_week")
        /**
         * Null when no program_week section is registered; activity must be a BaseActivity or the
         * cast throws.
         */
        return section?.createIntent(activity as BaseActivity, "program_week", Uri.EMPTY)
    }

    fun getSavedPrograms(appContext: Context) = appContext.run {
        var programs: List<PrgWeekContent.Program>? = null
        val json = PrefsHelper.getString3(appContext, PREF_PRG_WEEK_CURRENT_LIST)
        if (json != null) {
            // appContext must be the Application instance, since it is cast to Application to
            // reach Koin.
            programs = (appContext as Application).getKoin().get<Gson>()
                .fromJson<List<PrgWeekContent.Program>>(json, ProgramListType().type)
        }
        val timePref = PrefsHelper.getLong2(appContext, PREF_BANNER_PRG_WEEK_LAST_ASK)
        // A list saved 8 days ago is still stored but yields null here; so does any list when the
        // stamp is not positive.
        return@run if (timePref > 0 && System.currentTimeMillis() - timePref <= 7 * ONE_DAY_IN_MS) {
            programs
        } else null
    }

    fun getShareUrl(appContext : Context) = appContext.run {
        PrefsHelper.getString3(appContext, PREF_PRG_WEEK_CURRENT_SHARE_URL)
    }

    fun isEnabled() = programWeekEnabled

    fun saveProgramList(appContext: Context, list: List<PrgWeekContent.Program>) {
        PrefsHelper.apply {
            // This stamp both opens the seven-day validity window and marks the user as no longer
            // first-time in createBanner.
            putLong2(appContext, PREF_BANNER_PRG_WEEK_LAST_ASK, System.currentTimeMillis())
            putString2(appContext, PREF_PRG_WEEK_CURRENT_LIST,
                (appContext as Application).getKoin().get<Gson>().toJson(list))
        }
    }

    fun saveShareUrl(appContext: Context, shareUrl: String) {
        PrefsHelper.putString2(appContext, PREF_PRG_WEEK_CURRENT_SHARE_URL, shareUrl)
    }

    fun createBanner(activity: Activity, fragment: Fragment, typeAdapter: RecyclerViewTypedAdapter?): AdapterItem {
        val applicationContext = activity.applicationContext
        val savedPrograms = getSavedPrograms(applicationContext)
        val isFirstTime = PrefsHelper.getLong2(applicationContext, PREF_BANNER_PRG_WEEK_LAST_ASK) <= 0
        val isListEmpty = savedPrograms.isNullOrEmpty()
        // Example: a list saved ten days ago is not first-time but reads as empty, so the tag is
        // recreate-list.
        val bannerTag = when {
            isFirstTime -> "prgweek-create-list"
            isListEmpty -> "prgweek-recreate-list"
            else -> "prgweek-show-list"
        }

        // Removing the banner and stamping the refusal time is what shouldShowBanner uses to hide
        // it for three days.
        val onClickClose = RecyclerViewTypedAdapter.OnItemClickHandler.create<PromoBannerItem> { item, _ ->
            typeAdapter?.removeItem(item)
            PrefsHelper.putLong2(applicationContext, PREF_BANNER_PRG_WEEK_LAST_ASK_REFUSE, System.currentTimeMillis())

            Analytics.trackEvent(applicationContext, 2131952289)
        }

        return when {
            bannerTag == "prgweek-show-list" -> {
                val onBannerClick = RecyclerViewTypedAdapter.OnItemClickHandler.create<PromoBannerItem> { _, _ ->
                    (buildProgramWeekIntent(applicationContext, activity) as? Intent)?.let { intent ->
                        fragment.startActivity(intent)

                        Analytics.trackEvent(applicationContext, 2131952292)
                    }
                }

                val title = applicationContext.getString(2131952951)
                val infos = applicationContext.getString(2131952948)
                PromoBannerItem(bannerTag, title, null, infos, onBannerClick, onClickClose)
            }

            else -> {
                val onBannerClick = RecyclerViewTypedAdapter.OnItemClickHandler.create<PromoBannerItem> { _, _ ->
                    (buildProgramWeekIntent(applicationContext, activity) as? Intent)?.let { intent ->
                        intent.putExtra(EXTRA_DISPLAY_ONBOARDING, isFirstTime)
                        fragment.startActivity(intent)

                        val analyticsLabel = if (isListEmpty) 2131952291 else 2131952290
                        Analytics.trackEvent(applicationContext, analyticsLabel)
                    }
                }
                val btnLabel = applicationContext.getString(2131952947)

                // The first-time variant shows only a title and button; the recreate variant adds
                // an info text.
                when {
                    isFirstTime -> {
                        val title = applicationContext.getString(2131952950)
                        PromoBannerItem(bannerTag, title, null, btnLabel, onBannerClick, onClickClose)
                    }
                    else -> {
                        val title = applicationContext.getString(2131952951)
                        val infos = applicationContext.getString(2131952949)
                        PromoBannerItem(bannerTag, title, infos, btnLabel, onBannerClick, onClickClose)
                    }
                }
            }
        }
    }

    fun shouldShowBanner(appContext: Context): Boolean {
        // Both the remote flag and a registered section are needed; otherwise the banner is never
        // shown.
        val enabled = isEnabled() && getKoin().get<SectionRegistry>().getSection("program_week") != null
        if (enabled) {
            val list = getSavedPrograms(appContext)

            val refusedShowBanner = PrefsHelper.getLong2(appContext, PREF_BANNER_PRG_WEEK_LAST_ASK_REFUSE).let {
                // A stamp of -1, or one older than three days, counts as lapsed. Example: refused
                // two days ago with no valid list gives false, while a valid list shows the banner
                // regardless.
                it == -1L || System.currentTimeMillis() - (it) > 3 * ONE_DAY_IN_MS
            }

            return !list.isNullOrEmpty() || refusedShowBanner
        }
        return false
    }

    fun clearCache(appContext: Context) {
        PrefsHelper.apply {
            // The last-ask stamp is kept, so after clearing, createBanner does not treat the user
            // as first-time.
            startBatch()
            remove2(appContext, PREF_PRG_WEEK_CURRENT_SHARE_URL)
            remove2(appContext, PREF_PRG_WEEK_CURRENT_LIST)
            endBatch()
        }
    }

    fun addPreferenceChangesListener(context: Context, lifecycleOwner: LifecycleOwner, block: () -> Unit) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                // Only these keys trigger block; changes to the refusal stamp do not.
                PREF_BANNER_PRG_WEEK_LAST_ASK,
                PREF_PRG_WEEK_CURRENT_SHARE_URL,
                PREF_PRG_WEEK_CURRENT_LIST -> block()
            }
        }

        // Registration follows the owner's create and destroy events; the observer also keeps the
        // listener strongly reachable, since SharedPreferences holds registered listeners only
        // weakly.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun register() {
                preferences.registerOnSharedPreferenceChangeListener(listener)
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun unregister() {
                preferences.unregisterOnSharedPreferenceChangeListener(listener)
            }
        })
    }
}
