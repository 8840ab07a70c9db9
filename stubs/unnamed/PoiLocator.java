// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves. The points of interest
// come from the SDK's server, which is not reached: a lookup finds none and ends at once.
package unnamed;

import android.content.Context;

public class PoiLocator {

    public PoiLocator(Context context) {
    }

    public void locate(Runnable onDone) {
        onDone.run();
    }

    public void run(PoiWorker worker) {
        worker.stopPoiService();
    }
}
