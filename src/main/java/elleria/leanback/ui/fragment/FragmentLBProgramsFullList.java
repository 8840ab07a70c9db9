/*
 * Reads a list of ProgramLite items from the launching intent and shows them as cards, or closes
 * the activity when the list is missing. onCreate sets the title, builds the presenters and
 * adapter, and installs two listeners. Selecting a card schedules a background change to that
 * program's full-size image after a 600 ms pause. Clicking a card opens that program's detail
 * screen. The selection listener keeps its pending work in the timer and backgroundUri fields,
 * which it reuses on every selection.
 */
package elleria.leanback.ui.fragment;

import android.os.Bundle;
import android.support.v17.leanback.widget.ar;
import android.support.v17.leanback.widget.as;
import android.support.v17.leanback.widget.bb;
import android.support.v17.leanback.widget.bj;
import android.support.v17.leanback.widget.cb;
import android.support.v17.leanback.widget.d_2;
import android.text.TextUtils;

import fr.playsoft.elleria.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;

import elleria.leanback.core.LeanbackNavigator;
import elleria.leanback.core.base.LeanbackFragment;
import elleria.leanback.ui.card.CardViewHolder;
import elleria.leanback.ui.presenter.ProgramCardPresenter;
import elleria.library.model.gson.program.ProgramLite;
import tv.zenbetix.library.analytics.GoogleAnalyticsHelper;

/**
 * Displays the programs passed in the intent extras as a grid of cards.
 */
public class FragmentLBProgramsFullList extends LeanbackFragment {

    private ArrayList<ProgramLite> programs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras come from the activity's intent; a missing list means nothing can be shown,
        // so the activity is finished and no adapter or listener is set up.
        programs = getActivity().getIntent().getParcelableArrayListExtra("extra_list_programlite");
        String provider = getActivity().getIntent().getStringExtra("extra_title");

        if (null == programs) {
            getActivity().finish();
        } else {
            // The extra_title value serves as both the screen title and the analytics screen-view
            // label, and is null if the extra is absent.
            setTitle(provider);

            GoogleAnalyticsHelper.sendScreenView(getActivity(), R.string.ga_view_lb_programFullList, provider);

            cb mRowsAdapter = new cb();
            mRowsAdapter.a();
            setGridPresenter(mRowsAdapter);

            // Card images are sized in pixels from the lb_cardhome dimension resources.
            int imgWidth = getResources().getDimensionPixelSize(R.dimen.lb_cardhome_imgWidth);
            int imgHeight = getResources().getDimensionPixelSize(R.dimen.lb_cardhome_imgHeight);
            d_2 programsPresenterSelector =
                    new d_2(new ProgramCardPresenter(getContext(), imgWidth, imgHeight, true));

            // The programs are handed over before the object is set as the adapter.
            programsPresenterSelector.a(programs);
            setAdapter(programsPresenterSelector);

            setOnItemViewClickedListener(new ItemClickListener());
            selectionBackgroundListener = new SelectionBackgroundListener();
        }
    }

    /**
     * Delays background changes while the user moves across cards, so only a card that stays
     * selected changes the background.
     */
    private final class SelectionBackgroundListener implements as {
        @Override
        public final void a(bb.a_2 holder, Object item, bj.b_2 rowHolder, Object row) {
            String backgroundUrl = null;
            if (item instanceof ProgramLite) {
                // The background asks the image for a 1920×1080 crop anchored at the top at
                // quality 80; items that are not ProgramLite keep the URL null.
                backgroundUrl = ((ProgramLite) item).image.getUrl(1920, 1080, "quality/80/crop-from/top");
            }

            if (!TextUtils.isEmpty(backgroundUrl)) {
                backgroundUri = URI.create(backgroundUrl+"?background=full");
                // Each selection cancels the previous Timer and its pending task before scheduling
                // a new one. Moving over three cards within 600 ms therefore runs
                // UpdateBackgroundTask once, for the third card, with backgroundUri already set to
                // that card's URL.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                timer.schedule(new UpdateBackgroundTask(), 600L);
            } else {
                // Without a usable URL the background is cleared at once rather than after the
                // delay.
                clearBackground();
            }
        }
    }

    private final class ItemClickListener implements ar {
        @Override
        public final void a(bb.a_2 itemViewHolder, Object item) {
            if (item instanceof ProgramLite) {
                // Only ProgramLite items react to clicks; the card's main image view is passed
                // along with the program.
                LeanbackNavigator.navigateToProgramDetail(getActivity(),
                        ((CardViewHolder) itemViewHolder.z).getMainImageView(),
                        (ProgramLite) item);
            }
        }
    }
}
