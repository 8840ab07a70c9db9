// Stand-in for androidx.tvprovider (PreviewProgram), which no registry serves: a program of a preview
// channel, kept as the ContentValues the real library builds (column names of TvContractCompat.PreviewPrograms).
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.net.Uri;

import androidx.tvprovider.media.tv.TvContractCompat.PreviewPrograms;

public final class PreviewProgram {

    final ContentValues mValues;

    PreviewProgram(Builder builder) {
        mValues = builder.mValues;
    }

    /** The values to insert; as in the library, the row id is left out. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(PreviewPrograms._ID);
        return values;
    }

    public static final class Builder {
        final ContentValues mValues = new ContentValues();

        public Builder() {
        }

        public Builder setId(long id) {
            mValues.put(PreviewPrograms._ID, id);
            return this;
        }

        public Builder setChannelId(long channelId) {
            mValues.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            mValues.put(PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            mValues.put(PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            mValues.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setThumbnailUri(Uri uri) {
            mValues.put(PreviewPrograms.COLUMN_THUMBNAIL_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setLogoUri(Uri uri) {
            mValues.put(PreviewPrograms.COLUMN_LOGO_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setAuthor(String author) {
            mValues.put(PreviewPrograms.COLUMN_AUTHOR, author);
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            mValues.put(PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
