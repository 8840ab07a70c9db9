/*
 * Routes analytics calls to two sets of registered providers and keeps a shared table of indexed
 * custom properties that describe the device and app state. init hands the application to the
 * configured providers, publishes the enabled ones into two replaying subjects, and subscribes
 * four streams that each pair an incoming item with the latest provider list and send it on an io
 * thread. trackContext and trackEvent push into those streams, so anything pushed before init has
 * subscribed is dropped. The enabled flag decides, for every send, between calling providers
 * directly and only refreshing custom properties. Property writes lock on the same SparseArray.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.util.SparseArray
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object AnalyticsManager {

    private const val TAG = "TAG-Witness"
    /**
     * Set only by init; methods that read it, including property building with a null context,
     * throw UninitializedPropertyAccessException if init has not run.
     */
    private lateinit var application: Application
    private var enabled = false
    /**
     * PublishSubjects keep no history: an item is seen only by streams that are subscribed when it
     * is emitted.
     */
    private val eventSubject: PublishSubject<String> = PublishSubject.create()
    private val activitySubject: PublishSubject<WeakReference<Activity>> = PublishSubject.create()
    private val contextSubject: PublishSubject<TrackedContext> = PublishSubject.create()
    private val actionSubject: PublishSubject<EventData> = PublishSubject.create()
    private val disposables = CompositeDisposable()
    /**
     * BehaviorSubjects replay their latest list, so the streams subscribed later in init can still
     * pair each item with the lists published just before them.
     */
    private val trackersSubject: BehaviorSubject<List<AdsSdkBuilder>> = BehaviorSubject.create()
    private val analyticsSubject: BehaviorSubject<List<AnalyticsProvider>> = BehaviorSubject.create()
    /**
     * Keyed by each property's index; SparseArray.append replaces the value when the key already
     * exists, so each index holds one current property. Writes lock on this object because they
     * come from io threads as well as from callers.
     */
    private val customProps: SparseArray<CustomProperty> = SparseArray()

    /**
     * Built for each activity emission with the tracker list current at that moment.
     */
    class SessionTrack(
        private val activityRef: WeakReference<Activity>,
        private val trackers: List<AdsSdkBuilder>
    ) {

        fun sendSession() {
            if (enabled) {
                // In this mode the trackers are not called
            } else {
                // If the activity has already been collected, no tracker is shown.
                activityRef.get()?.let { activity ->

                    trackers.forEach { tracker ->
                        try {
                            tracker.show(activity)
                        } catch (e: Throwable) {
                            // A failing tracker must not stop the others
                        }
                    }
                }
            }
            // Runs after either branch, so this object no longer points at the activity once the
            // send is done.
            activityRef.clear()
        }
    }

    class PageHit(
        private val trackedContext: TrackedContext,
        private val providers: List<AnalyticsProvider>
    ) {
        fun sendPage() {
            // With the flag on, providers receive no listener; only the custom properties are
            // refreshed and campaign sources load their campaign.
            if (enabled) {
                providers.forEach { provider ->
                    logProviderDetails(provider, trackedContext)
                }
            } else {
                providers.forEach { provider ->
                    try {
                        provider.setListener(trackedContext)
                    } catch (e: Throwable) {
                        // A failing provider must not stop the others
                    }
                }
            }
        }
    }

    class EventTrack(
        private val eventName: String,
        private val trackers: List<AdsSdkBuilder>
    ) {
        fun sendEvent() {
            if (enabled) {
                // In this mode the trackers are not called
            } else {
                trackers.forEach { tracker ->
                    try {
                        // The tracked name reaches each tracker through setUnitId.
                        tracker.setUnitId(eventName)
                    } catch (e: Throwable) {
                        // A failing tracker must not stop the others
                    }
                }
            }
        }
    }

    class EventData(
        val category: String,
        val action: String,
        val label: String,
        val value: String?,
        val context: TrackedContext?
    ) {
        /**
         * Used for readable output; a null value or context prints as null.
         */
        override fun toString(): String {
            return "category:$category" +
                    " | action:$action | label:$label | value:$value && trackedCtx:$context"
        }
    }

    class EventHit(
        private val action: EventData,
        private val providers: List<AnalyticsProvider>
    ) {
        fun sendHit() {
            if (enabled) {
                providers.forEach {
                    // Only the event's context is used here; category, action and label are not
                    // read in this branch.
                    logProviderDetails(it, action.context)
                }
            } else {
                providers.forEach {
                    try {
                        it.trackEvent(action.category, action.action, action.label, action.value, action.context)
                    } catch (e: Throwable) {
                        // A failing provider must not stop the others
                    }
                }
            }
        }
    }

    // Refreshes the custom properties for the tracked context and lets campaign sources load their campaign
    private fun logProviderDetails(provider: AnalyticsProvider, trackedContext: TrackedContext?) {
        // The result is discarded: the call writes fresh appearance, orientation and device-type
        // entries into customProps, using the application when the context is missing or
        // collected.
        getCustomProps(trackedContext?.contextReference()?.get())

        // Campaign loading needs a live context, so it is skipped when the tracked context is null
        // or its reference has been cleared.
        if (provider is CampaignSource) {
            trackedContext?.contextReference()?.get()?.let { provider.loadCampaign(it) }
        }
    }

    fun init(config: SectionConfig) {
        application = config.application
        config.crashHandler
        enabled = config.enabled

        // Disposing earlier subscriptions first means a second init replaces the four pipelines
        // instead of adding duplicates that would send every item twice.
        disposables.clear()
        // Every configured provider gets the application context, including ones filtered out
        // below as not enabled.
        config.lazyAnalyticsProviders.forEach { it.value.withContext(application) }
        config.lazyTrackingProviders.forEach { it.value.withContext(application) }


        // Published before the streams subscribe; withLatestFrom drops source items until the
        // other side has emitted, so without these lists every item would be lost.
        analyticsSubject.onNext(
            config.lazyAnalyticsProviders.map { it.value }
                .filter { it.isEnabled }
        )
        trackersSubject.onNext(
            config.lazyTrackingProviders.map { it.value }
                .filter { it.isEnabled() }
        )

        config.userAgent

        // Errors of the streams are ignored
        disposables.add(
            eventSubject.withLatestFrom(
                trackersSubject,
                BiFunction<String, List<AdsSdkBuilder>, EventTrack> { eventName, trackers ->
                    EventTrack(eventName, trackers)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { eventTrack -> eventTrack.sendEvent() },
                    { }
                )
        )


        // Each TrackedContext is combined with the latest analytics list into a PageHit. Every
        // stream has its own observeOn io worker, so items within one stream are sent in order
        // while different streams may run at the same time.
        disposables.add(
            contextSubject.withLatestFrom(
                analyticsSubject,
                BiFunction<TrackedContext, List<AnalyticsProvider>, PageHit> { context, analytics ->
                    PageHit(context, analytics)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { pageHit -> pageHit.sendPage() },
                    { }
                )
        )

        // Activities travel as weak references so a queued emission does not keep a finished
        // activity alive.
        disposables.add(
            activitySubject.withLatestFrom(
                trackersSubject,
                BiFunction<WeakReference<Activity>, List<AdsSdkBuilder>, SessionTrack> { activity, trackers ->
                    SessionTrack(activity, trackers)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { sessionTrack -> sessionTrack.sendSession() },
                    { }
                )
        )

        // EventData items are paired with the analytics list, so events from trackEvent reach
        // AnalyticsProvider instances, not AdsSdkBuilder trackers.
        disposables.add(
            actionSubject.withLatestFrom(
                analyticsSubject,
                BiFunction<EventData, List<AnalyticsProvider>, EventHit> { action, trackers ->
                    EventHit(action, trackers)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { hit -> hit.sendHit() },
                    { }
                )
        )

        // The accessibility, location and cheap-device entries are captured here once and are not
        // refreshed elsewhere in this object.
        collectDeviceProps()
    }

    fun trackContext(ctx: TrackedContext) {
        // Dropped silently if init has not subscribed yet, since the subject does not replay.
        contextSubject.onNext(ctx)
    }

    fun trackEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String,
        value: String? = null,
        context: TrackedContext? = null
    ) {
        // Example: trackEvent("video", "play", "home") emits EventData with value and context
        // null; with the flag off, each enabled analytics provider gets trackEvent with those five
        // values.
        actionSubject.onNext(
            EventData(
                eventCategory,
                eventAction,
                eventLabel,
                value,
                context
            )
        )
    }

    fun isEnabled2() = enabled

    private fun buildCustomProps(context: Context?): List<CustomProperty> {
        // A null context falls back to the application, so init must have run.
        val ctx = context ?: application
        val props = mutableListOf<CustomProperty>()

        // Masking with UI_MODE_NIGHT_MASK leaves only the night bits: a dark configuration yields
        // "dark", and missing resources or configuration make the when see null and yield
        // "undefined".
        props += CustomProperty(
            44,
            "appearance",
            when (ctx.resources?.configuration?.uiMode?.and(UI_MODE_NIGHT_MASK)) {
                UI_MODE_NIGHT_YES -> "dark"
                UI_MODE_NIGHT_NO -> "light"
                else -> "undefined"
            }
        )

        props += CustomProperty(
            42,
            "orientation",
            if (ConnectivityUtils.isLandscape(ctx)) "landscape" else "portrait"
        )

        // Checks run in order and the first match wins, so a context for which both isMobile and
        // isTablet hold is reported as mobile.
        props += CustomProperty(
            46,
            "device_type", when {
                ConnectivityUtils.isMobile(ctx) -> "mobile"
                ConnectivityUtils.isTablet(ctx) -> "tablet"
                ConnectivityUtils.isTelevision(ctx) -> "television"
                ConnectivityUtils.isDesk(ctx) -> "desk"
                ConnectivityUtils.isAppliance(ctx) -> "appliance"
                ConnectivityUtils.isWatch(ctx) -> "watch"
                ConnectivityUtils.isCar(ctx) -> "car"
                ConnectivityUtils.getFormFactor(ctx) == 7 -> "vr_headset"
                else -> "unknow"
            }
        )

        return props
    }

    private fun collectDeviceProps() {
        // True only when accessibility and touch exploration are both on; if the service is not an
        // AccessibilityManager the value is "false".
        addProperties(
            CustomProperty(
                40, "accessibility_enabled", (application
                    .getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)
                    ?.run { isEnabled && isTouchExplorationEnabled }
                    ?.toString() ?: false.toString()
            )
        )

        // Reflects whether coarse location permission is granted, not whether location services
        // are switched on.
        addProperties(
            CustomProperty(
                41,
                "location_enabled",
                (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
                    .toString()
            )
        )

        addProperties(CustomProperty(43, "cheap_device", application.isCheapDevice().toString()))

    }

    fun setConnectionState(connected: Boolean, webId: String?) {
        // A null webId is stored as an empty string; both entries are replaced inside one locked
        // block.
        synchronized(customProps) {
            customProps.append(
                11,
                CustomProperty(11, "connected", connected.toString())
            )
            customProps.append(
                25,
                CustomProperty(25, "webId", webId ?: "")
            )
        }
    }

    fun setConsents(state: String) = synchronized(customProps) {
        customProps.append(9, CustomProperty(9, "consents", state))
    }

    /**
     * Each property is stored under its own index in a separate locked step; a later property with
     * the same index replaces an earlier one.
     */
    fun addProperties(vararg properties: CustomProperty) {
        properties.forEach {
            synchronized(customProps) {
                customProps.append(it.index, it)
            }
        }
    }

    /**
     * The channel check runs outside the lock, so the two entries are written in separate locked
     * blocks.
     */
    fun setPushState(pushEnabled: Boolean, pushChannelId: String) {
        synchronized(customProps) {
            customProps.append(8, CustomProperty(8, "push_enabled", pushEnabled.toString()))
        }
        val notificationManager = NotificationManagerCompat.from(application)
        val state = pushChannelId.let { channelId ->
            PushChannelChecker.checkChannel(notificationManager, application, channelId)
        }
        synchronized(customProps) {
            customProps.append(
                45,
                CustomProperty(45, "push_channel_notif_state", state.toString())
            )
        }
    }

    /**
     * Returns the shared SparseArray itself, not a copy, after writing fresh context-dependent
     * entries, so callers holding it also see later writes.
     */
    fun getCustomProps(context: Context?) = customProps.also {
        buildCustomProps(context)
            .forEach { property ->
                synchronized(customProps) {
                    customProps.append(property.index, property)
                }
            }
    }
}
