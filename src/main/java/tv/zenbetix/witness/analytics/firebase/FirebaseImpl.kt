/*
 * Sends screen views and user actions to Firebase Analytics and pushes custom user properties
 * before each event. When a campaign string is available, it adds the campaign source, medium and
 * name. withContext must run first while enabled. It creates the FirebaseAnalytics instance if
 * none was passed in, sets Crashlytics collection from a boolean resource, and registers a process
 * observer. That observer sets isRecheckNeeded whenever the app goes to the background. The
 * overridden properties just expose private fields for CampaignSource.
 */
package tv.zenbetix.witness.analytics.firebase

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.AnalyticsManager
import unnamed.AnalyticsProvider
import unnamed.CampaignSource
import unnamed.ContextBoundFlag
import unnamed.ContextSetup
import unnamed.FirebaseDefaults
import unnamed.TrackedContext

internal class FirebaseImpl(private var analytics: FirebaseAnalytics? = null) : ContextBoundFlag(), CampaignSource {
  private val enabledResId2 = FirebaseDefaults.sourceType
  private var lastCheckTime2: Long = 0
  private var campaign2: String? = null
  /**
   * Starts true, so a recheck is wanted until something clears it.
   */
  private var enabled2 = true

  override var isRecheckNeeded
    get() = this.enabled2
    set(value) { this.enabled2 = value }

  override var lastCheckTime
    get() = this.lastCheckTime2
    set(value) { this.lastCheckTime2 = value }

  override var campaign
    get() = this.campaign2
    set(value) { this.campaign2 = value }

  override val enabledResId
    get() = this.enabledResId2

  /**
   * Logs a screen_view whose screen_class is the simple name of the TrackedContext's own class.
   */
  override fun setListener(ctx: TrackedContext) {
    setUserProperties(null)
    if (analytics != null) {
      val bundle = Bundle()
      addCampaignParams(ctx, bundle)
      bundle.putString("screen_name", ctx.screenName)
      bundle.putString("screen_class", ctx.javaClass.simpleName)
      analytics?.logEvent("screen_view", bundle)
    }
  }

  /**
   * User properties are pushed even when analytics is missing, and the event is then dropped. A
   * null eventValue goes into the bundle as null.
   */
  override fun trackEvent(eventCategory: String, eventAction: String, eventLabel: String, eventValue: String?, trackedContext: TrackedContext?) {
    setUserProperties(null)
    if (analytics == null) {
      return
    }

    val bundle = Bundle()
    if (trackedContext != null)
      addCampaignParams(trackedContext, bundle)
    bundle.putString("category", eventCategory)
    bundle.putString("action", eventAction)
    bundle.putString("label", eventLabel)
    bundle.putString("value", eventValue)
    analytics?.logEvent("user_action", bundle)
  }

  override fun withContext(context: Context): AnalyticsProvider {
    super.withContext(context)
    if (isEnabled) {
      ContextSetup.setApplicationContext(context.applicationContext)
      val collectionEnabled = context.resources.getBoolean(FirebaseDefaults.collectionEnabledRes)
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(collectionEnabled)
      if (analytics == null) {
        analytics = FirebaseAnalytics.getInstance(context)
      }
      ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onBackground() {
          isRecheckNeeded = true
        }
      })
    }
    return this
  }

  private fun addCampaignParams(trackedContext: TrackedContext, bundle: Bundle) {
    val softReference = trackedContext.contextReference()
    if (softReference != null) {
      val context: Context? = softReference.get()
      if (context != null) {
        val campaign = loadCampaign(context)
        if (campaign != null) {
          val uri = Uri.parse(campaign)
          if (uri != null) {
            bundle.putString("source", uri.getQueryParameter("utm_source"))
            bundle.putString("medium", uri.getQueryParameter("utm_medium"))
            bundle.putString("campaign", uri.getQueryParameter("utm_campaign"))
          }
        }
      }
    }
  }

  /**
   * Every call site passes null for context. Entries with a null key are skipped, and values are
   * passed on as they are.
   */
  private fun setUserProperties(context: Context? = null) {
    var i = 0
    val customProps = AnalyticsManager.getCustomProps(context)
    val size = customProps.size()
    while (i < size) {
      val it = customProps.valueAt(i++)
      val key = it.key
      if (key != null) {
        analytics?.setUserProperty(key, it.value)
      }
    }
  }

  /**
   * Fixed name that identifies this provider.
   */
  override fun toString(): String {
    return "Firebase"
  }

  companion object {

  }
}
