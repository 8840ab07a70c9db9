/*
 * Turns ad SDK delegate callbacks into local broadcasts so other components can react to ad events
 * without holding a reference to this delegate. Each callback first logs its arguments through
 * AdsLoader.logDebug. Six of the callbacks then send an Intent whose action names the event and
 * whose only extra is the placement id. The callbacks for an empty showing, VAST data, an unknown
 * bundle id and obtained ad rules are only logged. Receivers match on the literal action and extra
 * strings kept in the companion object.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.BannerPlacementLayout
import com.taltator.addapptr.ad.VASTAdData

class AddAppTrackBroadcaster(context: Context) : AATKit.Delegate {

    /**
     * Keeping the application context instead of the one passed in stops an Activity from staying
     * alive for as long as the SDK holds this delegate.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Builds an Intent with the event as its action and the placement id as an Int extra, then
     * sends it through the LocalBroadcastProvider instance for the application context.
     */
    private fun sendPlacementBroadcast(action: String, placementId: Int) {
        LocalBroadcastProvider.getInstance(appContext).sendBroadcast(
            Intent(action).apply {
                putExtra(EXTRA_PLACEMENT_ID, placementId)
            }
        )
    }

    override fun aatkitHaveAd(placementId: Int) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitHaveAd() called with: placementId = [$placementId]")
        sendPlacementBroadcast(ACTION_AD_AVAILABLE, placementId)
    }

    override fun aatkitNoAd(placementId: Int) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitNoAd() called with: placementId = [$placementId]")
        sendPlacementBroadcast(ACTION_AD_NO_AVAILABLE, placementId)
    }

    override fun aatkitShowingEmpty(placementId: Int) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitShowingEmpty() called with: placementId = [$placementId]")
    }

    /**
     * A pause for an ad is reported as the placement opening; the matching resume below is
     * reported as it closing.
     */
    override fun aatkitPauseForAd(placementId: Int) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitPauseForAd() called with: placementId = [$placementId]")
        sendPlacementBroadcast(ACTION_AD_PLACEMENT_OPENED, placementId)
    }

    /**
     * The VAST data is logged but not forwarded, so no receiver learns of this event.
     */
    override fun aatkitHaveVASTAd(placementId: Int, data: VASTAdData) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitHaveVASTAd() called with: placementId = [$placementId], data = [$data]")
    }

    override fun aatkitResumeAfterAd(placementId: Int) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitResumeAfterAd() called with: placementId = [$placementId]")
        sendPlacementBroadcast(ACTION_AD_PLACEMENT_CLOSED, placementId)
    }

    /**
     * Only the placement id is broadcast; the banner view itself is logged and then dropped, so
     * receivers have to get the layout some other way.
     */
    override fun aatkitHaveAdForPlacementWithBannerView(
        placementId: Int,
        bannerView: BannerPlacementLayout
    ) {
        AdsLoader.logDebug(
            "AddApptrBroadcastDeleg aatkitHaveAdForPlacementWithBannerView() called with: placementId = [$placementId], " +
                "bannerView = [$bannerView]"
        )
        sendPlacementBroadcast(
            ACTION_AD_NEW_LAYOUT_FOR_PLACEMENT,
            placementId
        )
    }

    override fun aatkitUserEarnedIncentive(placementId: Int) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitUserEarnedIncentive() called with: placementId = [$placementId]")
        sendPlacementBroadcast(ACTION_AD_REWARD_COMPLETE, placementId)
    }

    override fun aatkitUnknownBundleId() {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitUnknownBundleId() called")
    }

    override fun aatkitObtainedAdRules(fromTheServer: Boolean) {
        AdsLoader.logDebug("AddApptrBroadcastDeleg aatkitObtainedAdRules() called with: fromTheServer = [$fromTheServer]")
    }

    /**
     * These keys are private, so a listener must repeat the same literal strings to match the
     * actions and read the extra.
     */
    companion object {
        private const val EXTRA_PLACEMENT_ID = "tv.zenbetix.advertiserlist.addapptr.extra.PLACEMENT_ID"
        private const val ACTION_AD_AVAILABLE = "tv.zenbetix.advertiserlist.addapptr.action.AD_AVAILABLE"
        private const val ACTION_AD_NO_AVAILABLE = "tv.zenbetix.advertiserlist.addapptr.action.AD_NO_AVAILABLE"
        private const val ACTION_AD_PLACEMENT_OPENED =
            "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_OPENED"
        private const val ACTION_AD_PLACEMENT_CLOSED =
            "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_PLACEMENT_CLOSED"
        private const val ACTION_AD_NEW_LAYOUT_FOR_PLACEMENT =
            "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_NEW_LAYOUT_FOR_PLACEMENT"
        private const val ACTION_AD_REWARD_COMPLETE =
            "tv.zenbetix.advertiserlist.addapptr.action.ACTION_AD_REWARD_COMPLETE"
    }
}
