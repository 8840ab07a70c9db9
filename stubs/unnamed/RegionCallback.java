// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves.
package unnamed;

public interface RegionCallback {
    void onRegionState(RegionManager manager, String id, boolean inside);
}
