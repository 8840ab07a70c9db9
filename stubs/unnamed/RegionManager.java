// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: whether the device is in
// each of the SDK's regions (geofences, beacons), kept in its preferences as REGION_<id>.
package unnamed;

public class RegionManager {

    private final SdkPreferences preferences;

    public RegionManager(SdkPreferences preferences) {
        this.preferences = preferences;
    }

    public void setRegionState(String id, boolean inside) {
        preferences.editor().putBoolean("REGION_" + id, inside).apply();
    }

    /** A beacon seen for the first time enters its region; one that is lost leaves it. */
    public void detectBeacon(BeaconDetection detection, boolean isNewRegion, boolean isRegionLeaved) {
        if (isRegionLeaved) {
            setRegionState(detection.id, false);
        } else if (isNewRegion) {
            setRegionState(detection.id, true);
        }
    }
}
