/*
 * Sends Google Analytics event and screen-view hits through one Tracker, which withContext creates
 * only when the app is not opted out and the inherited isEnabled flag is true. Both hit methods
 * copy screen name, title and page from a TrackedContext onto the tracker, add custom dimensions
 * from AnalyticsManager and campaign parameters when loadCampaign returns some, then send. Without
 * a tracker from the constructor or withContext, both hit methods do nothing. An observer on the
 * process lifecycle sets isRecheckNeeded back to true whenever the app stops.
 */
package tv.zenbetix.witness.analytics.gan

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders.EventBuilder
import com.google.android.gms.analytics.HitBuilders.HitBuilder
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder
import com.google.android.gms.analytics.Tracker
import tv.zenbetix.witness.R
import unnamed.Analytics
import unnamed.AnalyticsManager
import unnamed.AnalyticsProvider
import unnamed.CampaignSource
import unnamed.ContextBoundFlag
import unnamed.TrackedContext

/**
 * A tracker passed in here is kept, and withContext then skips creating its own.
 */
class GANImpl(private var tracker: Tracker? = null) : ContextBoundFlag(), CampaignSource {
    override var isRecheckNeeded = true
    override var lastCheckTime: Long = 0L
    override val enabledResId: Int = R.bool.gan_enabled

    override var campaign: String? = null

    /**
     * Campaign parameters are added only while the context reference still resolves and
     * loadCampaign returns a non-null URL string.
     */
    private fun setReferrer(trackedContext: TrackedContext, builder: HitBuilder<*>) {
        trackedContext.contextReference()?.get()?.let { ctx ->
            loadCampaign(ctx)?.let { builder.setCampaignParamsFromUrl(it) }
        }
    }

    /**
     * Each stored custom property becomes one custom dimension at its own index, so an empty set
     * adds nothing.
     */
    private fun addCustomDimensions(builder: HitBuilder<*>, context: Context?) {
        val props = AnalyticsManager.getCustomProps(context);
        val size = props.size();
        var i = 0;
        while (i < size) {
            val value = props.valueAt(i);
            builder.setCustomDimension(value.index, value.value);
            i ++
        }
    }

    /**
     * Opting out only switches GoogleAnalytics to opt-out and leaves an existing tracker assigned;
     * if the app is neither opted out nor enabled, nothing changes.
     */
    override fun withContext(context: Context): AnalyticsProvider {
        super.withContext(context)

        when {
            // disabled
            Analytics.isOptedOut() -> {
                GoogleAnalytics.getInstance(context).apply {
                    setAppOptOut(true)
                }
            }

            // enabled
            isEnabled -> {
                GoogleAnalytics.getInstance(context).apply {
                    setAppOptOut(false)
                    // The tracker is created once and reused on later calls.
                    if (tracker == null) {
                        tracker = newTracker(context.getString(R.string.gan_tracker_id)).apply {
                            setAnonymizeIp(false)
                            // automatically send hit data for Activity transitions
                            enableAutoActivityTracking(true)
                        }
                    }
                }

                // Detect ON_STOP and set isRecheckNeeded
                val lifecycle = ProcessLifecycleOwner.get().lifecycle
                // Each enabled call adds another observer, so repeated calls register several.
                lifecycle.addObserver(
                        object : LifecycleObserver {
                            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                            private fun onBackground() {
                                isRecheckNeeded = true
                            }
                        })
            }
        }
        return this
    }

    /**
     * Empty category, action or label strings are left unset rather than sent as blanks.
     */
    override fun trackEvent(eventCategory: String, eventAction: String, eventLabel: String, eventValue: String?, trackedContext: TrackedContext?) {
        tracker?.let {
            val hit = with(EventBuilder()) {
                if (!TextUtils.isEmpty(eventCategory)) {
                    setCategory(eventCategory)
                }
                if (!TextUtils.isEmpty(eventAction)) {
                    setAction(eventAction)
                }
                if (!TextUtils.isEmpty(eventLabel)) {
                    setLabel(eventLabel)
                }
                // Only whole numbers are sent: "42" sets 42, while "12.5" or "abc" throws
                // NumberFormatException and the hit goes out with no value.
                eventValue?.let {
                    try {
                        setValue(it.toLong())
                    } catch (ex: NumberFormatException) {
                        // do nothing
                    }
                }
                // Here it is the tracker, so screen name, title and page stay set on it for later
                // hits as well.
                trackedContext?.let { info ->
                    it.setScreenName(info.screenName)
                    it.setTitle(info.getTitle())
                    it.setPage(info.path)
                    setReferrer(info, this)
                }
                this
            }
            val context = trackedContext?.contextReference()?.get()
            addCustomDimensions(hit, context)
            it.send(hit.build())
        }
    }

    /**
     * Unlike trackEvent, this always overwrites the tracker's screen fields and sends a screen
     * view rather than an event.
     */
    override fun setListener(ctx: TrackedContext) {
        tracker?.let {
            it.setScreenName(ctx.screenName)
            it.setTitle(ctx.getTitle())
            it.setPage(ctx.path)

            val hit = ScreenViewBuilder()
            val context = ctx.contextReference()?.get()
            addCustomDimensions(hit, context)
            setReferrer(ctx, hit)

            it.send(hit.build())
        }
    }

    override fun toString(): String {
        return "GAN"
    }
}
