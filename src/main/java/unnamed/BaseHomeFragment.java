package unnamed;

import android.os.Bundle;

import androidx.leanback.app.BrowseSupportFragment;

/**
 * Base of the television home: a leanback browse screen (headers and rows) whose backdrop follows
 * the selected card.
 */
public class BaseHomeFragment extends BrowseSupportFragment {

    private final BaseBackground background = new BaseBackground();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        background.attach(getActivity());
    }

    /** Shows the image at url behind the rows. */
    public void setBackgroundImage(String url) {
        background.show(url);
    }

    /** Back to the plain backdrop. */
    public void resetBackground() {
        background.clear();
    }

    @Override
    public void onDestroy() {
        background.release();
        super.onDestroy();
    }
}
