/*
 * Declares the Koin module that builds the app's analytics singletons: the app-wide Analytics
 * object, a Google Analytics tracker, GAN and Firebase wrappers, a Mediarithmics tracker, Firebase
 * user-action and app-index objects, a Parsely tracker, and Adjust and Segment trackers. Most are
 * built on first lookup. The AnalyticsManager hub is the exception: it gets the GAN, Firebase and
 * Mediarithmics trackers as lazy values, then its connection, push, consent and custom-property
 * state. Several singletons read the consent answer from EnumLookup and the enabled flag from
 * Analytics once, when they are built.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.parsely.parselyandroid.ParselyTracker
import elleria.library.manager.BaseAccountManager
import org.koin.dsl.bind
import org.koin.dsl.module
import tv.zenbetix.witness.analytics.firebase.FirebaseImpl
import tv.zenbetix.witness.analytics.gan.GANImpl

@SuppressLint("MissingPermission")
val analyticsModule = module {
    // Registered under the Analytics interface, so later lookups such as get<Analytics>() resolve
    // to this instance; AnalyticsTracker's lookups too.
    single<Analytics> { AppAnalytics(get<Application>(), false) } bind AnalyticsTracker::class

    // Opt-out is read from Analytics.isOptedOut only when this singleton is first built, so later
    // changes to it aren't applied here; the tracker anonymises IPs and tracks activities
    // automatically.
    single {
        val context: Context = get()
        GoogleAnalytics.getInstance(context).apply {
            setAppOptOut(Analytics.isOptedOut(context))
            setDryRun(false)
        }.newTracker(context.getString(R.string.gan_tracker_id)).apply {
            setAnonymizeIp(true)
            enableAutoActivityTracking(true)
        }
    }

    single { GANImpl(get()) }

    single { FirebaseImpl() }

    // Tracking follows the connection state, sandbox follows emulator detection and debug follows
    // premium status. Environment and region are set only when connected: environment comes from
    // the "connectedFrom" setting and region from the user's email, which becomes empty text when
    // user info or email is null.
    single {
        val accountManager: BaseAccountManager = get()
        val context: Context = get()
        val premiumManager: PremiumManager = get()
        val isConnected = accountManager.isConnected(context)

        WitnessConfig.Builder()
            .fromResources(context)
            .setSecretKey(context.getString(R.string.mediarithmics_secretkey))
            .setAppId(context.getString(R.string.mediarithmics_app_id))
            .setKeyId(context.getString(R.string.mediarithmics_key_id))
            .setDatamartId(context.getString(R.string.mediarithmics_datamartId))
            .setTracking(isConnected)
            .setSandbox(DeviceUtils.isEmulator(context))
            .setDebug(premiumManager.isPremium)
            .apply {
                if (isConnected) {
                    setEnvironment(accountManager.getSetting(context, "connectedFrom"))
                        .setRegion(accountManager.getUserInfos(context)?.email.orEmpty())
                }
            }
            .build()
            .let { config -> MediarithmicsTracker(config) }
    }

    // Built when Koin starts (the application's start), so the hub hands the first screens' hits to
    // its trackers.
    single(createdAtStart = true) {
        val application: Application = get()

        // Consent counts as not answered only when the EnumLookup value equals NOT_ANSWERED. Each
        // tracker is wrapped in lazy, so Koin builds it only when the config first reads that
        // value.
        val sectionConfig = SectionConfig.Builder(application)
            .setConsentNotAnswered(get<EnumLookup>().enumValue == PermissionState.NOT_ANSWERED)
            .setTrackers(
                lazy { get<GANImpl>() },
                lazy { get<FirebaseImpl>() },
                lazy { get<MediarithmicsTracker>() }
            )
            .build()
        AnalyticsManager.init(sectionConfig)

        val accountManager = get<BaseAccountManager>()
        AnalyticsManager.setConnectionState(accountManager.isConnected(get<Context>()), accountManager.getAccountId(application))

        AnalyticsManager.setPushState(Tracker.getIdentifier(application), "_BATCHSDK_DEFAULT")
        AnalyticsManager.setConsents(get<EnumLookup>().getLabel())

        // Each property's number and name are passed as given; has_custom_guid is "true" only when
        // the tvguideElleria setting is neither null nor empty, and the grid style comes from
        // BaseAccountManager.getInstance() rather than the Koin-provided manager.
        AnalyticsManager.addProperties(
            CustomProperty(2, "channels_provider", ThemeUtils.getCurrentProviderOrDefault(application)),
            CustomProperty(5, "premium_level", get<PremiumManager>().getPremiumLevelName()),
            CustomProperty(7, "has_custom_guid", (!accountManager.getSetting(application, "tvguideElleria").isNullOrEmpty()).toString()),
            CustomProperty(1, "tv_grid_style", BaseAccountManager.getInstance().gridStyle.value)
        )

        // The AnalyticsManager object itself is returned, so it is what this singleton resolves
        // to.
        AnalyticsManager
    }

    single { FirebaseUserActions.getInstance(get<Context>()) }

    single { FirebaseAppIndex.getInstance(get<Context>()) }

    single {
        val context: Context = get()
        ParselyTracker.sharedInstance(context.getString(R.string.parsely_appid), context)
    }

    // Adjust is enabled only when the consent question has an answer and Analytics reports
    // enabled; this lookup may build AppAnalytics first.
    single<AnalyticsBase> {
        val app: Application = get()
        AdjustTracker(app, false).apply {
            setEnabled(get<Context>(), (get<EnumLookup>().enumValue.hasAnswer && get<Analytics>().isEnabled))
        }
    }

    // The same consent-and-enabled rule, applied once through setOptIn when the Segment tracker is
    // built.
    single<Tracker> {
        val app: Application = get()
        SegmentAttributeTracker(app).apply { setOptIn(app, (get<EnumLookup>().enumValue.hasAnswer && get<Analytics>().isEnabled)) }
    }
}
