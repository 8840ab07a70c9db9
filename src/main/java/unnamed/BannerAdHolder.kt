/*
 * Wraps one GenericBannerView with load throttling and a load-state listener. loadAd starts a load
 * only when none is pending and the cooldown since the last callback a has passed. It registers a
 * callback object whose methods update the shared flags isLoading, isShowPending and lastLoadTime.
 * release clears the view and the config, after which loadAd returns at once.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import org.koin.android.ext.android.get
import tv.zenbetix.adsmanager.common.GenericAd
import tv.zenbetix.adsmanager.common.GenericAdBanner
import tv.zenbetix.adsmanager.view.GenericBannerView

/**
 * Envoltorio de GenericBannerView que gestiona su carga y evita recargas repetidas.
 */
class BannerAdHolder(
    activity: Context,
    bannerConfiguration: BannerConfig,
    private val tabletHeader: Any?
) {

    /**
     * Resolved from the application context through Koin only on first access of adManager.
     */
    private val lazyAdManager = lazy { (activity.applicationContext as ComponentCallbacks).get<PremiumManager>() }
    private val adManager by lazyAdManager

    private var bannerView: GenericBannerView? = GenericBannerView(activity).h(BannerPlaceholderView(activity)).apply {
        tabletHeader?.let { g(it) }
        c(GenericAdBanner.a())
    }

    private var bannerConfig: BannerConfig? = bannerConfiguration
    /**
     * Zero means callback a has not run yet, so the first load skips the cooldown.
     */
    private var lastLoadTime: Long = 0L
    private var isLoading = false
    private var isShowPending = false
    private var listener: LoadStateListener? = null

    fun getBannerView(): View? = bannerView

    fun isBannerAttached(): Boolean = bannerView?.isAttachedToWindow == true

    fun loadAd(lifecycleOwner: LifecycleOwner) {
        val view = bannerView ?: return
        val now = System.currentTimeMillis()
        // Example: lastLoadTime 10_000 and now 16_500 give 6_500, which is not over 7_000, so no
        // load starts; at 17_001 a load proceeds.
        val cooldownElapsed = lastLoadTime == 0L || now - lastLoadTime > 7_000L
        // Solo se lanza una carga si no hay otra en curso y han pasado más de 7 s desde el último fallo.
        if (!isLoading && cooldownElapsed) {
            adManager.isTabletMode()
            bannerConfig.toString()
            isLoading = true
            isShowPending = false
            listener?.onLoadStateChanged(isLoading = true)
            view.a(object : GenericAd.a {
                override fun b(genericAd: View?) {
                    adManager.isTabletMode()
                    // isLoading stays true here, so later loadAd calls start no new load and
                    // instead report loading again through the check below.
                    isShowPending = true
                }

                override fun a(errorMessage: String?) {
                    isLoading = false
                    isShowPending = false
                    // Stamping the time here is what starts the 7-second cooldown.
                    lastLoadTime = System.currentTimeMillis()
                    listener?.onLoadStateChanged(isLoading = false)
                    adManager.isTabletMode()
                }
            })
            // bannerConfig is null only after release, which also nulls bannerView, so the early
            // return above keeps this assertion from failing.
            val safeConfig = bannerConfig!!
            view.b(safeConfig.adSettings())
            view.f(safeConfig.adPlacement(), lifecycleOwner)
        }
        if (isShowPending) {
            listener?.onLoadStateChanged(isLoading = true)
        }
    }

    fun setListener(listener: LoadStateListener?) {
        this.listener = listener
    }

    fun release() {
        bannerConfig = null
        listener = null
        bannerView?.release()
        bannerView = null
    }

    /**
     * Equality follows the identity of the wrapped view; two released holders both hold null and
     * compare equal, matching hashCode 0.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BannerAdHolder) {
            return other.bannerView === bannerView
        }
        return false
    }

    override fun hashCode(): Int = bannerView?.hashCode() ?: 0

    fun interface LoadStateListener {
        fun onLoadStateChanged(isLoading: Boolean)
    }
}
