/*
 * Playback control overlay for one video: a single controls row that shows the video title and has
 * rewind, play/pause and fast-forward buttons. The video comes from the launching intent, either
 * as a parcelable extra or as JSON in a URI query parameter. Button clicks go to the host
 * activity, which must implement OnActionClickedListener. The activity in turn drives the display
 * through setVideoReady and updatePlaybackProgress. These write into the row and action objects
 * built in onCreate, so both need onCreate to have run first.
 */
package elleria.leanback.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ControlButtonPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.core.content.ContextCompat;

import elleria.section.videos.library.model.gson.VideoLite;

import unnamed.Analytics;
import com.google.gson.Gson;

public class FragmentLBVideo extends PlaybackSupportFragment {

    /**
     * Null when the intent carries neither form of video.
     */
    private VideoLite video;
    private PlaybackControlsRow transportRowPresenter;
    private PlaybackControlsRow.PlayPauseAction controlsRow;
    private ArrayObjectAdapter actionsAdapter;
    private ArrayObjectAdapter rowsAdapter;

    /**
     * Nothing is removed here. When the action is in the actions adapter, its position is reported
     * as changed so its button rebinds and shows its current icon; otherwise the call does
     * nothing.
     */
    private void removeRow(Action rowToRemove) {
        ArrayObjectAdapter mPrimaryActionsAdapter = actionsAdapter;
        if (mPrimaryActionsAdapter.indexOf(rowToRemove) >= 0) {
            mPrimaryActionsAdapter.notifyArrayItemRangeChanged(mPrimaryActionsAdapter.indexOf(rowToRemove), 1);
        }
    }

    /**
     * The activity calls this once the player is prepared: the transport controls show from then
     * on, and hide while no video is ready.
     */
    public void setVideoReady(boolean ready) {
        if (ready) {
            showControlsOverlay(true);
        } else {
            // false hides the overlay without animation, while the show call above animates.
            hideControlsOverlay(false);
        }
    }

    public void updatePlaybackProgress(int duration, int currentPosition, boolean isPlaying, int bufferedPercentage) {
        // The overlay hides by itself only while playing, so it stays visible while paused.
        setControlsOverlayAutoHideEnabled(isPlaying);
        // PlayPauseAction index 0 shows the play icon and index 1 the pause icon, so a playing
        // video offers pause.
        controlsRow.setIndex(isPlaying ? 1 : 0);

        removeRow(controlsRow);
        ArrayObjectAdapter adapter = rowsAdapter;
        // Notifies every row so the controls row rebinds with the new state.
        adapter.notifyArrayItemRangeChanged(0, adapter.size());
        transportRowPresenter.setDuration(duration);
        transportRowPresenter.setCurrentPosition(currentPosition);
        // Converts the percentage into a position in the same units as duration. Example: 25
        // percent of 200000 gives 50000.
        transportRowPresenter.setBufferedPosition(bufferedPercentage * duration / 100);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time because onCreate casts the activity to this listener when it
        // wires the button clicks.
        if (!(context instanceof OnActionClickedListener)) {
            throw new ClassCastException(context.toString()
                    + " must implement OnActionClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackgroundType(BG_LIGHT);

        // The parcelable extra takes precedence. The JSON query parameter is read only when that
        // extra is absent and the intent has a data URI.
        if (getActivity().getIntent().hasExtra("extra_video")) {
            video = getActivity().getIntent().getParcelableExtra("extra_video");
        } else if (getActivity().getIntent().getData() != null) {
            String gson = getActivity().getIntent().getData().getQueryParameter("extra_video_gson");
            if (!TextUtils.isEmpty(gson)) {
                video = new Gson().fromJson(gson, VideoLite.class);
            }
        }

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();

        PlaybackControlsRowPresenter detailsPresenter = new PlaybackControlsRowPresenter(new FragmentLBVideo.TitlePresenter());

        // Clicks on the row's buttons reach the activity, not this fragment.
        detailsPresenter.setOnActionClickedListener((OnActionClickedListener) getActivity());
        detailsPresenter.setBackgroundColor(ContextCompat.getColor(getContext(), 2131099898));

        presenterSelector.addClassPresenter(PlaybackControlsRow.class, detailsPresenter);
        // The video becomes the row's item, which TitlePresenter binds as the title.
        transportRowPresenter = new PlaybackControlsRow(video);
        actionsAdapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        transportRowPresenter.setPrimaryActionsAdapter(actionsAdapter);
        controlsRow = new PlaybackControlsRow.PlayPauseAction(getContext());
        PlaybackControlsRow.FastForwardAction playPauseAction = new PlaybackControlsRow.FastForwardAction(getContext());
        PlaybackControlsRow.RewindAction actionTwo = new PlaybackControlsRow.RewindAction(getContext());
        // The order of adding fixes the on-screen order: rewind, play/pause, fast-forward.
        actionsAdapter.add(actionTwo);
        actionsAdapter.add(controlsRow);
        actionsAdapter.add(playPauseAction);
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        rowsAdapter.add(transportRowPresenter);
        setAdapter(rowsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking is skipped when there is no video or when its title is empty.
        if (video != null && !video.getTitle().isEmpty()) {
            Analytics.trackScreenDetail(getActivity(), getString(2131952420), video.getTitle());
        }
    }

    static class TitlePresenter extends AbstractDetailsDescriptionPresenter {

        @Override
        protected void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder viewHolder, Object item) {
            // The item is the VideoLite given to the controls row; only its title is shown.
            VideoLite video = (VideoLite) item;
            viewHolder.getTitle().setText(video.getTitle());
        }
    }
}
