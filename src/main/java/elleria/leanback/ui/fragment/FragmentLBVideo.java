package elleria.leanback.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.h;
import androidx.leanback.widget.c0;
import androidx.leanback.widget.d0;

import elleria.section.videos.library.model.gson.VideoLite;

import unnamed.Analytics;
import unnamed.JsonConverter;
import unnamed.ColorUtils;
import unnamed.ActionClickListener;
import unnamed.ClassPresenterMap;
import unnamed.PlaybackAction;
import unnamed.ItemArrayAdapter;

/**
 * Playback screen for one VideoLite read from the launching intent, with a transport row and three
 * actions.
 */
public class FragmentLBVideo extends h {

    private VideoLite video;
    private c0 transportRowPresenter;
    private c0.e controlsRow;
    private ItemArrayAdapter actionsAdapter;
    private ItemArrayAdapter rowsAdapter;

    /**
     * No-op when the action is not in the actions adapter.
     */
    private void removeRow(PlaybackAction rowToRemove) {
        ItemArrayAdapter mPrimaryActionsAdapter = actionsAdapter;
        if (mPrimaryActionsAdapter.indexOf(rowToRemove) >= 0) {
            mPrimaryActionsAdapter.removeItems(mPrimaryActionsAdapter.indexOf(rowToRemove), 1);
        }
    }

    public void updatePlaybackProgress(int duration, int currentPosition, boolean isPlaying, int bufferedPercentage) {
        o0(isPlaying);
        controlsRow.l(isPlaying ? 1 : 0);

        removeRow(controlsRow);
        ItemArrayAdapter adapter = rowsAdapter;
        adapter.removeItems(0, adapter.size());
        transportRowPresenter.q(duration);
        transportRowPresenter.p(currentPosition);
        // Buffered position is a percentage of duration in integer math: 40 percent of 3_600_000
        // gives 1_440_000.
        transportRowPresenter.o(bufferedPercentage * duration / 100);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate casts the activity to ActionClickListener; checking here reports a wrong host
        // early.
        if (!(context instanceof ActionClickListener)) {
            throw new ClassCastException(context.toString()
                    + " must implement OnActionClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m0(2);

        // A parcelable extra wins over the JSON in the data URI; if neither is present the video
        // stays null.
        if (getActivity().getIntent().hasExtra("extra_video")) {
            video = getActivity().getIntent().getParcelableExtra("extra_video");
        } else if (getActivity().getIntent().getData() != null) {
            String gson = getActivity().getIntent().getData().getQueryParameter("extra_video_gson");
            if (!TextUtils.isEmpty(gson)) {
                video = new JsonConverter().fromJson(gson, VideoLite.class);
            }
        }

        ClassPresenterMap presenterSelector = new ClassPresenterMap();

        d0 detailsPresenter = new d0(new FragmentLBVideo.TitlePresenter());

        detailsPresenter.Q((ActionClickListener) getActivity());
        detailsPresenter.P(ColorUtils.getColor(getContext(), 2131099898));

        presenterSelector.addClassPresenter(c0.class, detailsPresenter);
        transportRowPresenter = new c0(video);
        actionsAdapter = new ItemArrayAdapter(new androidx.leanback.widget.h());
        transportRowPresenter.s(actionsAdapter);
        controlsRow = new c0.e(getContext());
        c0.a playPauseAction = new c0.a(getContext());
        c0.f actionTwo = new c0.f(getContext());
        // Adding order is display order: actionTwo, controlsRow, then playPauseAction.
        actionsAdapter.add(actionTwo);
        actionsAdapter.add(controlsRow);
        actionsAdapter.add(playPauseAction);
        rowsAdapter = new ItemArrayAdapter(presenterSelector);
        rowsAdapter.add(transportRowPresenter);
        l0(rowsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // video is null when the intent carried neither source.
        if (video != null && !video.getTitle().isEmpty()) {
            Analytics.trackScreenDetail(getActivity(), getString(2131952420), video.getTitle());
        }
    }

    static class TitlePresenter extends androidx.leanback.widget.a {

        @Override
        protected void k(androidx.leanback.widget.a.a_2 viewHolder, Object item) {
            // Items bound here must be VideoLite.
            VideoLite video = (VideoLite) item;
            viewHolder.f().setText(video.getTitle());
        }
    }
}
