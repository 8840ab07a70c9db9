package unnamed;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;

/**
 * Base of the television grids (a section's full list, the programs of a day): a leanback
 * vertical grid whose backdrop follows the selected card.
 */
public class BaseBrowseFragment extends VerticalGridSupportFragment {

    private final BaseBackground background = new BaseBackground();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        background.attach(getActivity());
    }

    /** The grid's card layout (columns). */
    public void setPresenterSelector(androidx.leanback.widget.VerticalGridPresenter presenter) {
        setGridPresenter(presenter);
    }

    /** Shows the image at url behind the grid. */
    public void updateBackground(String url) {
        background.show(url);
    }

    /** Back to the plain backdrop. */
    public void clearBackground() {
        background.clear();
    }

    @Override
    public void onDestroy() {
        background.release();
        super.onDestroy();
    }
}
