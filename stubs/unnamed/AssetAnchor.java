// Stand-in for the FreeWheel ad SDK (its pre-roll ad view and listeners, under the obfuscated names that
// FreeWheelAdPreroll imports), which no registry serves: the ad view. It serves no ad: load answers at once
// through the error listener, so the player goes on to its content.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AssetAnchor extends FrameLayout {
    private OnErrorListener errorListener;

    public AssetAnchor(Context context) {
        super(context);
    }

    public void setOnReadyListener(OnReadyListener listener) {
    }

    public void setOnMessageListener(OnMessageListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
    }

    public void load(Activity activity, Bundle configuration) {
        if (errorListener != null) {
            errorListener.onError(-1, "No ad SDK in this build");
        }
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void destroy() {
        errorListener = null;
    }

    public void evaluateScript(String script) {
    }
}
