/*
 * Plays a video whose provider is "brightcove" by looking up its brightcoveId in the Brightcove
 * catalog. For any other provider playVideo returns false and starts nothing.
 */
package elleria.section.videos.ui;

import android.widget.Toast;

import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Video;

import fr.playsoft.elleria.R;

import elleria.section.videos.library.model.VideoLite;

public class ActivityVideo extends VideoActivityBase {

    @Override
    protected boolean playVideo(final VideoLite video) {

        if ("brightcove".equals(video.provider)) {
            final Catalog catalog = new Catalog(getString(R.string.brightcove_catalog_id));

            // The lookup is asynchronous, so true is returned as soon as the request is issued,
            // before either callback runs. On failure the listener shows a toast and closes the
            // activity.
            catalog.findVideoByID(video.brightcoveId, new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    playBrightcoveVideo(video);
                }

                @Override
                public void onError(String s) {
                    Toast.makeText(ActivityVideo.this, "Une erreur est survenue lors de la lecture de la vid\u00e9o", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } else {
            return false;
        }

        return true;
    }
}
