package unnamed

import elleria.library.api.ApiHosts
import fr.playsoft.elleria.R
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/*
 * The base Koin modules that BaseApplication starts, before the application's own
 * (App.getKoinModules, with ManagerModule.module: the program and channel pickers).
 * networkModule is in NetworkModuleKt.kt (the shared OkHttpClient). DataModuleKt.kt's module
 * stays out of the build: it needs AppSettings, ResourceConfig and AppCache, which the project
 * does not hold; programDetailModule declares its ratings and rating view model.
 */
/** The base URLs of the backends (ApiHosts) and DiModule.kt's registry, converter and API clients. */
val coreModule: List<Module> = listOf(ApiHosts.module, getDiModule())

val databaseModule: Module = module { }

/** Remote config (created as Koin starts, with its in-app defaults xml/remote_config_defaults), launch stats, premium level, the sections of the menu. */
val repositoryModule: Module = module {
    single(createdAtStart = true) { RemoteConfigHelper(androidApplication(), R.xml.remote_config_defaults, false) }
    single { ApiConfig(androidApplication()) }
    single { PremiumManager(androidApplication(), true, DeviceUtils.isTablet(androidApplication())) }
    single { SectionRegistry() }
}

val viewModelModule: Module = module {
    // The onboarding's pages (OnboardingActivity): all three fields of a page in its variant.
    viewModel { parameters -> OnboardingPagerViewModel(parameters.get()) }
}

/**
 * The consent of the consent management platform (the campaign's ids are resources); the
 * geolocation feature (GeolocFeature: GeolocManager, not in debug mode, with the home place callback
 * on); the ads manager as the screens see it (AdManager: the premium level of PremiumManager); the consent read back (EnumLookup).
 */
val adsModule: Module = module {
    single<GeolocFeature> { GeolocManager(androidApplication(), false, true) }
    single<AdManager> {
        val premium: PremiumManager = get()
        object : AdManager {
            override fun isPremium(): Boolean = premium.isPremium
            override fun isTablet(): Boolean = premium.isTabletMode()
            override val isExcluded: Boolean get() = premium.getPremiumLevel() == 1
            override val userStatus: String get() = premium.getPremiumLevelName()
        }
    }
    single {
        val app = androidApplication()
        ConsentHelper(
            app,
            app.resources.getInteger(fr.playsoft.elleria.R.integer.cmp_account_id),
            app.getString(fr.playsoft.elleria.R.string.cmp_property),
            app.resources.getInteger(fr.playsoft.elleria.R.integer.cmp_property_id),
            app.getString(fr.playsoft.elleria.R.string.cmp_pm_id),
            false,
            null,
            null,
            null,
        )
    }
    /** The user's consent as the consent platform stores it (the ads manager and the trackers read it). */
    single<EnumLookup> { get<ConsentHelper>().createClient() }
}

/** AnalyticsModuleKt.kt: the analytics front (Analytics), the hub (AnalyticsManager) and its trackers. */
val trackingModule: Module = analyticsModule

/** AppModules.kt's appModule: the account manager (BaseAccountManager), the bookmarks and newsletters managers, the onboarding (OnboardingLauncher). */
val accountModule: Module = appModule

val workerModule: Module = module { }
