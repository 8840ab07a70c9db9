// Stand-in for androidx.tvprovider (Channel), which no registry serves: a channel row of the system's
// TV provider, kept as the ContentValues the real library builds (column names of TvContractCompat.Channels).
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.tvprovider.media.tv.TvContractCompat.Channels;

public final class Channel {

    private static final long INVALID_CHANNEL_ID = -1;

    final ContentValues mValues;

    Channel(Builder builder) {
        mValues = builder.mValues;
    }

    public long getId() {
        Long id = mValues.getAsLong(Channels._ID);
        return id == null ? INVALID_CHANNEL_ID : id;
    }

    public String getDisplayName() {
        return mValues.getAsString(Channels.COLUMN_DISPLAY_NAME);
    }

    public String getInternalProviderId() {
        return mValues.getAsString(Channels.COLUMN_INTERNAL_PROVIDER_ID);
    }

    public boolean isBrowsable() {
        Integer browsable = mValues.getAsInteger(Channels.COLUMN_BROWSABLE);
        return browsable != null && browsable == 1;
    }

    /** The values to insert or update; as in the library, the row id and browsable flag (set by the system) are left out. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(Channels._ID);
        values.remove(Channels.COLUMN_BROWSABLE);
        return values;
    }

    public static Channel fromCursor(Cursor cursor) {
        Builder builder = new Builder();
        int index;
        if ((index = cursor.getColumnIndex(Channels._ID)) >= 0 && !cursor.isNull(index)) {
            builder.setId(cursor.getLong(index));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_TYPE)) >= 0 && !cursor.isNull(index)) {
            builder.setType(cursor.getString(index));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_INPUT_ID)) >= 0 && !cursor.isNull(index)) {
            builder.setInputId(cursor.getString(index));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_DISPLAY_NAME)) >= 0 && !cursor.isNull(index)) {
            builder.setDisplayName(cursor.getString(index));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_INTERNAL_PROVIDER_ID)) >= 0 && !cursor.isNull(index)) {
            builder.setInternalProviderId(cursor.getString(index));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_APP_LINK_INTENT_URI)) >= 0 && !cursor.isNull(index)) {
            builder.setAppLinkIntentUri(Uri.parse(cursor.getString(index)));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_APP_LINK_COLOR)) >= 0 && !cursor.isNull(index)) {
            builder.setAppLinkColor(cursor.getInt(index));
        }
        if ((index = cursor.getColumnIndex(Channels.COLUMN_BROWSABLE)) >= 0 && !cursor.isNull(index)) {
            builder.setBrowsable(cursor.getInt(index) == 1);
        }
        return builder.build();
    }

    public static final class Builder {
        ContentValues mValues = new ContentValues();

        public Builder() {
        }

        Builder setId(long id) {
            mValues.put(Channels._ID, id);
            return this;
        }

        public Builder setType(String type) {
            mValues.put(Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setInputId(String inputId) {
            mValues.put(Channels.COLUMN_INPUT_ID, inputId);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            mValues.put(Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            mValues.put(Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri appLinkIntentUri) {
            mValues.put(Channels.COLUMN_APP_LINK_INTENT_URI, appLinkIntentUri == null ? null : appLinkIntentUri.toString());
            return this;
        }

        public Builder setAppLinkColor(int appLinkColor) {
            mValues.put(Channels.COLUMN_APP_LINK_COLOR, appLinkColor);
            return this;
        }

        public Builder setBrowsable(boolean value) {
            mValues.put(Channels.COLUMN_BROWSABLE, value ? 1 : 0);
            return this;
        }

        public Channel build() {
            return new Channel(this);
        }
    }
}
