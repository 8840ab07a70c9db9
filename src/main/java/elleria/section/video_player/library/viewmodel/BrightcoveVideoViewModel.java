/*
 * Loads one Brightcove Video. loadVideo reads the account id and policy from string resources,
 * stores the video id and emitter, triggers a reload and returns the shared result. fetchData asks
 * BrightcoveUtils for that video and posts it.
 */
package elleria.section.video_player.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import elleria.App;
import elleria.R;
import elleria.library.base.BaseViewModel;

import unnamed.BrightcoveUtils;

public final class BrightcoveVideoViewModel extends BaseViewModel<Video> {

    private EventEmitter eventEmitter;

    private String videoId, accountId = "", policy = "";

    public BrightcoveVideoViewModel(Application application) {
        super(application);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Once the model is cleared it holds no reference to the emitter the caller passed in.
        eventEmitter = null;
    }

    public final LiveData<Video> loadVideo(Context appContext, String videoId, EventEmitter eventEmitter) {
        this.accountId = appContext.getString(R.string.brighcove_account_id);
        this.policy = appContext.getString(R.string.brighcove_policy);
        this.videoId = videoId;
        this.eventEmitter = eventEmitter;
        // The fields are set before reload, so any fetch it starts reads this call's values.
        BaseViewModel.reload(this);
        return this.result;
    }

    @Override
    public final String getPayload() {
        // String.valueOf turns a missing id into "null", so the payload is never a null string.
        return String.valueOf(this.videoId);
    }

    @Override
    public final boolean fetchData() {
        // A null id is sent as an empty string. When no video comes back, nothing is posted and
        // false is returned.
        Video video = BrightcoveUtils.getVideo(App.getApiManager().getHttpClient(), this.eventEmitter, this.policy, this.accountId, this.videoId == null ? "" : this.videoId);
        if (video != null) {
            this.result.postResult(video);
            return true;
        }

        return false;
    }
}
