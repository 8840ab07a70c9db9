/*
 * Hands out ad placements by name and reuses anything already created. Banner placements are kept
 * in a per-instance map. Native, fullscreen and rewarded ids are looked up in the SDK before a new
 * placement is created.
 */
package unnamed

import com.taltator.addapptr.AATKit
import com.taltator.addapptr.BannerConfiguration
import com.taltator.addapptr.BannerPlacement
import com.taltator.addapptr.PlacementSize

class BannerPlacementProvider {

    private val placements = HashMap<String, BannerPlacement>()

    /**
     * An id of -1 from the name lookup means no placement exists yet, so one is created with the
     * given size. Otherwise the existing id is returned unchanged.
     */
    private fun createPlacementId(placementName: String, size: PlacementSize): Int {
        var id = AATKit.getPlacementIdForName(placementName)
        if (id == -1) {
            id = AATKit.createPlacement(placementName, size)
        }
        return id
    }

    fun getBannerPlacement(placementName: String): BannerPlacement {
        // The map keeps one banner placement per name, so repeated calls with the same name return
        // the same object.
        var bannerPlacement: BannerPlacement? = placements[placementName]
        if (bannerPlacement == null) {
            val bannerConfig = BannerConfiguration()
            // Each new banner placement is configured with exactly one worker.
            bannerConfig.setNumberOfWorkers(1)
            bannerPlacement = AATKit.createBannerPlacement(placementName, bannerConfig)
            placements[placementName] = bannerPlacement
            AdsLoader.logDebug("AddapptrPlacementProvider $placementName is created")
        }
        return bannerPlacement!!
    }

    fun getNativePlacementId(placementName: String): Int = createPlacementId(placementName, PlacementSize.Native)

    fun getFullscreenPlacementId(placementName: String): Int {
        return createPlacementId(placementName, PlacementSize.Fullscreen)
    }

    fun getRewardedVideoPlacementId(placementName: String): Int {
        // This uses the same -1 lookup-then-create pattern as createPlacementId, but calls the
        // rewarded-video creator, which takes no size.
        var id = AATKit.getPlacementIdForName(placementName)
        if (id == -1) {
            id = AATKit.createRewardedVideoPlacement(placementName)
        }
        return id
    }
}
