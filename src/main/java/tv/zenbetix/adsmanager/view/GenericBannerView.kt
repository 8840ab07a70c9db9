/*
 * Hosts one banner ad inside a FrameLayout and ties it to the owner's lifecycle. Settings come
 * from XML attributes in setup or from the chained setters, but they only reach the banner when
 * loadAd builds it, so set them before attachAd or loadByAlias. attachAd builds the banner on
 * first use and shows it in this view. Attaching to and detaching from the window resume and pause
 * the banner. The view observes the banner's lifecycle, so release runs on its ON_DESTROY and
 * drops every reference.
 */
package tv.zenbetix.adsmanager.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import tv.zenbetix.adsmanager.R
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import unnamed.AdConfig
import unnamed.AdsLoader as AdsManager

class GenericBannerView : FrameLayout, LifecycleObserver {

  private var showCustomView: Boolean = false
  private var headerView: Any? = null
  private var adAlias: String? = null
  private var customView: View? = null
  /**
   * When true it forces auto reload on in loadAd, overriding testMode.
   */
  private var autoStart = false
  private var adBanner: GenericAdBanner? = null
  private var adListener: GenericAd.AdListener? = null
  private var adEventListener: GenericAd.AdEventHandler? = null
  private var bannerListener: GenericAdBanner.Callbacks? = null
  private var adInteractionListener: AdConfig? = null
  private var testMode: Boolean = false

  constructor(context: Context) : super(context) {
    setup(null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setup(attrs)
  }

  /**
   * Any previous banner is unhooked and destroyed before the replacement is fetched, so only one
   * banner is observed at a time. If getAd returns something that is not a GenericAdBanner, the
   * safe cast yields null and every later call is skipped.
   */
  private fun loadAd(lifecycleOwner: LifecycleOwner) {
    AdsManager.logDebug("GenericBannerView build alias : $adAlias")
    if (adAlias.isNullOrEmpty()) return
    adBanner?.lifecycle?.removeObserver(this)
    adBanner?.destroy()
    adBanner = AdsManager.getAd(context, lifecycleOwner, adAlias) as? GenericAdBanner
    adBanner?.lifecycle?.addObserver(this)
    adListener?.let { adBanner?.listener = it }
    adEventListener?.let { adBanner?.setEventHandler(it) }
    adInteractionListener?.let { adBanner?.setAdContext(it) }
    // testMode sets the flag first and autoStart can then force it on: testMode false with
    // autoStart true ends with auto reload on.
    adBanner?.setAutoReload(testMode)
    if (autoStart) adBanner?.setAutoReload(true)
    bannerListener?.let { adBanner?.setBannersHandler(it) }
    if (showCustomView) {
      if (customView != null) {
        adBanner?.withContentView(customView!!)
      } else adBanner?.withLoadingView()
    }
    if (headerView != null) {
      adBanner?.setHeaderView(headerView!!)
    }
    // load runs last, so the banner starts with its listeners and views already set.
    adBanner?.load()
  }

  /**
   * Reads the xml attributes.
   */
  private fun setup(attrs: AttributeSet?) {
    if (null != attrs && !isInEditMode) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.GenericBannerView)
      showCustomView = a.getBoolean(R.styleable.GenericBannerView_showCustomView, false)
      autoStart = a.getBoolean(R.styleable.GenericBannerView_autoStart, false)
      adAlias = a.getString(R.styleable.GenericBannerView_adAlias)
      // -1 marks a missing attribute. The header is inflated without a parent so the banner can
      // place it.
      val headerLayoutRes = a.getResourceId(R.styleable.GenericBannerView_headerLayout, -1)
      if (headerLayoutRes > -1) {
        // inflate header
        headerView = LayoutInflater.from(context).inflate(headerLayoutRes, null, false)
      }
      a.recycle()
    }
  }

  fun setAdListener(callback: GenericAd.AdListener): GenericBannerView {
    this.adListener = callback
    return this
  }

  fun setAdInteractionListener(adInteractionListener: AdConfig?): GenericBannerView {
    this.adInteractionListener = adInteractionListener
    return this
  }

  fun setBannerListener(handler: GenericAdBanner.Callbacks): GenericBannerView {
    this.bannerListener = handler
    return this
  }

  /**
   * When isEnabled() is true, the failure goes to the current banner's listener, which is null
   * before the first load, and nothing loads.
   */
  fun attachAd(lifecycleOwner: LifecycleOwner) {
    if (AdsManager.isEnabled()) {
      val logMsg = "GenericBannerView AdsManager working in AdFree mode"
      AdsManager.logDebug(logMsg)
      adBanner?.listener?.onLoadFailure(logMsg)
      return
    }
    if (adBanner == null)
      loadAd(lifecycleOwner)
    adBanner?.show(this)
  }

  /**
   * loadAd always rebuilds here and attachAd then only shows the banner. If the build produced no
   * banner, attachAd tries to load once more.
   */
  fun loadByAlias(adAlias: String, lifecycleOwner: LifecycleOwner) {
    this.adAlias = adAlias
    loadAd(lifecycleOwner)
    attachAd(lifecycleOwner)
  }

  fun setHeaderView(header: Any): GenericBannerView {
    this.headerView = header
    return this
  }

  fun getHeaderView(): Any? {
    return headerView
  }

  fun setCustomView(view: View): GenericBannerView {
    this.showCustomView = true
    this.customView = view
    return this
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    adBanner?.resume()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    adBanner?.pause()
  }

  /**
   * Runs on the banner lifecycle's ON_DESTROY because loadAd registers this view there. The alias
   * is emptied, so loadAd returns early until loadByAlias supplies a new one.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun release() {
    showCustomView = false
    adAlias = ""
    headerView = null
    customView = null
    adBanner?.lifecycle?.removeObserver(this)
    adBanner?.destroy()
    adBanner = null
    AdsManager.logDebug("GenericBannerView release()")
  }

  companion object {

  }
}
