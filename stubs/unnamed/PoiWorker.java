// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: a service that looks up
// the points of interest around the device.
package unnamed;

public interface PoiWorker {
    void startPoiLookup();

    void stopPoiService();
}
