// Stand-in for androidx.tvprovider (TvContractCompat), which no registry serves: the contract of the
// system's TV provider (authority, content URIs, column names) and the browsable request, as the
// real library gives them. The rows themselves go to the host's TV provider through the ContentResolver.
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.content.Context;
import android.media.tv.TvContract;
import android.media.tv.TvInputManager;
import android.net.Uri;
import android.os.Build;

public final class TvContractCompat {

    public static final String AUTHORITY = "android.media.tv";
    public static final String ACTION_INITIALIZE_PROGRAMS = "android.media.tv.action.INITIALIZE_PROGRAMS";
    public static final String EXTRA_CHANNEL_ID = "android.media.tv.extra.CHANNEL_ID";

    private TvContractCompat() {
    }

    public static Uri buildChannelUri(long channelId) {
        return ContentUris.withAppendedId(Channels.CONTENT_URI, channelId);
    }

    public static Uri buildChannelLogoUri(long channelId) {
        return Uri.withAppendedPath(buildChannelUri(channelId), Channels.Logo.CONTENT_DIRECTORY);
    }

    public static Uri buildPreviewProgramUri(long previewProgramId) {
        return ContentUris.withAppendedId(PreviewPrograms.CONTENT_URI, previewProgramId);
    }

    public static Uri buildWatchNextProgramUri(long watchNextProgramId) {
        return ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, watchNextProgramId);
    }

    /** Asks the system to show the app's channel on the home screen (Android O and later). */
    public static void requestChannelBrowsable(Context context, long channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            TvInputManager manager = (TvInputManager) context.getSystemService(Context.TV_INPUT_SERVICE);
            if (manager != null) {
                TvContract.requestChannelBrowsable(context, channelId);
            }
        }
    }

    public static final class Channels {
        public static final String CONTENT_DIRECTORY = "channel";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTENT_DIRECTORY);
        public static final String TYPE_PREVIEW = "TYPE_PREVIEW";
        public static final String _ID = "_id";
        public static final String COLUMN_INPUT_ID = "input_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DISPLAY_NAME = "display_name";
        public static final String COLUMN_BROWSABLE = "browsable";
        public static final String COLUMN_APP_LINK_INTENT_URI = "app_link_intent_uri";
        public static final String COLUMN_APP_LINK_COLOR = "app_link_color";
        public static final String COLUMN_INTERNAL_PROVIDER_ID = "internal_provider_id";

        private Channels() {
        }

        public static final class Logo {
            public static final String CONTENT_DIRECTORY = "logo";

            private Logo() {
            }
        }
    }

    public static final class PreviewPrograms {
        public static final String CONTENT_DIRECTORY = "preview_program";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTENT_DIRECTORY);
        public static final String _ID = "_id";
        public static final String COLUMN_CHANNEL_ID = "channel_id";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SHORT_DESCRIPTION = "short_description";
        public static final String COLUMN_POSTER_ART_URI = "poster_art_uri";
        public static final String COLUMN_THUMBNAIL_URI = "thumbnail_uri";
        public static final String COLUMN_LOGO_URI = "logo_uri";
        public static final String COLUMN_AUTHOR = "author";
        public static final String COLUMN_INTENT_URI = "intent_uri";

        private PreviewPrograms() {
        }
    }

    public static final class WatchNextPrograms {
        public static final String CONTENT_DIRECTORY = "watch_next_program";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CONTENT_DIRECTORY);

        private WatchNextPrograms() {
        }
    }
}
