package elleria

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import org.koin.android.ext.android.get
import org.koin.core.module.Module
import elleria.services.AppInitLoadService
import unnamed.AdsLoader
import unnamed.ManagerModule
import unnamed.AddapptrAdProvider
import unnamed.EnumLookup
import unnamed.ImageLoaderConfig
import unnamed.PremiumManager
import unnamed.ActivityLauncher
import unnamed.BaseApplication
import unnamed.EventsComponent
import unnamed.MainSectionHandler
import unnamed.NewsComponent
import unnamed.ReplayComponent
import unnamed.SectionRegistry
import unnamed.SportSectionProvider
import unnamed.VideosComponent
import unnamed.VODComponent
import unnamed.get
import unnamed.newsTrackingModule
import unnamed.programDetailModule
import unnamed.registerNewsSections
import unnamed.prgWeekModule
import unnamed.registerProgramSections
import unnamed.registerProviderSections
import unnamed.registerSportSections
import unnamed.registerVideoSections

/**
 * The application: starts Koin with the base modules and those of the app's sections, and gives
 * static access to itself for code that has no Context at hand.
 */
class App : BaseApplication() {

    override fun onCreate() {
        instance = this
        super.onCreate()
        // The drawer's sections (home, guides, account, search, settings...) and the program
        // links, with the API deserializers of the main section.
        MainSectionHandler.registerSections(this, get<SectionRegistry>(this))
        registerNewsSections()
        registerSportSections()
        registerVideoSections()
        registerProgramSections()
        registerProviderSections()
        // The navigation (the drawer's menu, the sections' tabs): the init config, loaded once and
        // saved in the navigation store. The code names no config URL: the menu bundled in the app.
        AppInitLoadService.enqueue(this, null, 1)
        initAds()
    }

    /**
     * The ads manager (AdsLoader): the ads configuration of this device class (BaseApplication's assets; none
     * on a TV: no ads), the ad SDK's provider and the user's consent (ads wait for it). A paid level pauses
     * the ads (ad-free mode) and a free level starts them again.
     */
    private fun initAds() {
        val premiumManager = get<PremiumManager>()
        readJsonAdsConfig { config ->
            if (config == null) return@readJsonAdsConfig
            val provider = AddapptrAdProvider(this, null, -1).apply { setEnabled(true) }
            AdsLoader.init(
                ImageLoaderConfig.ImageLoaderConfigBuilder(this)
                    .setProviders(arrayOf(provider))
                    .setConfig(config)
                    .setCachePolicy(get<EnumLookup>())
                    .setMemoryCache(premiumManager.isPremium)
                    .build()
            )
            premiumManager.addPremiumChangeListener(object : PremiumManager.PremiumChangeListener {
                override fun onPremiumLevelChanged(oldPremiumLevel: Int, newPremiumLevel: Int) {
                    if (premiumManager.isPremium) AdsLoader.pauseAds() else AdsLoader.enableAds()
                }
            })
        }
    }

    /**
     * Modules of the app's own features, started after the base ones: ManagerModule.module holds the
     * program and channel pickers (the sign-in requests of the rating and of the onboarding). The
     * sections' own modules (videosModule, tvShowModule, starServiceModule...) are loaded by their
     * section handlers when first used.
     */
    override fun getKoinModules(): List<Module> = listOf(newsTrackingModule, programDetailModule, prgWeekModule, ManagerModule.module)

    /**
     * The sections' API components by section name ("news", "events", "sport", "replay", "video", "vod"), which their
     * view models look up; made on first use, once Koin holds the API clients.
     */
    val components: Map<String, Any> by lazy {
        mapOf<String, Any>("news" to NewsComponent(this), "events" to EventsComponent(this), "sport" to SportSectionProvider(this),
            "replay" to ReplayComponent(this), "video" to VideosComponent(this), "vod" to VODComponent(this))
    }

    /** One shortcut: the TV guide of the evening (the home screen). */
    override fun createDynamicShortcuts(): List<ShortcutInfo> {
        val home = ActivityLauncher.mainIntent(this).setAction(Intent.ACTION_VIEW)
        return listOf(
            ShortcutInfo.Builder(this, "shortcut_home")
                .setShortLabel(getString(com.k.basemanager.R.string.app_name))
                .setIcon(Icon.createWithResource(this, com.k.basemanager.R.drawable.ic_launcher))
                .setIntent(home)
                .build()
        )
    }

    companion object {
        private lateinit var instance: App

        /** The running application. */
        @JvmStatic
        fun get(): App = instance

        /** The application's context (App.get() from Java: its static would clash with Context's). */
        fun getApplicationContext(): Context = instance.applicationContext

        /** The app's API clients (the view models of the guide reach the Prisma API so). */
        @JvmStatic
        fun getApiManager(): AppComponent = AppComponent.instance

        /** The same, as the V1 API helpers reach the HTTP client and the JSON converter. */
        @JvmField
        val appComponent: AppComponent = AppComponent.instance
    }
}
