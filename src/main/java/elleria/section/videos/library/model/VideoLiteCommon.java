/*
 * Base class for parcelable video summaries. It holds an id, a title and description, a timestamp,
 * an image template, a provider slug and a Brightcove id, and the Parcel constructor and
 * writeToParcel read and write these in one fixed shared order. Subclasses call super(in) and
 * supply their own CREATOR. getProjectionLabel reads the projection string from resources.
 */
package elleria.section.videos.library.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import fr.playsoft.elleria.R;

import elleria.library.model.gson.ImageTemplate;

public abstract class VideoLiteCommon implements Parcelable {

    public int id;
    public String title;
    public String description;
    public long timestamp;
    public ImageTemplate image;
    public String provider;
    public String brightcoveId;

    public VideoLiteCommon() {
    }

    public VideoLiteCommon(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        timestamp = in.readLong();
        // The image is a nested Parcelable, read with its own class loader; a null image is
        // written and read back as null.
        image = in.readParcelable(ImageTemplate.class.getClassLoader());
        provider = in.readString();
        brightcoveId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(timestamp);
        dest.writeParcelable(image, flags);
        dest.writeString(provider);
        dest.writeString(brightcoveId);
    }

    public static String getProjectionLabel(Context context) {
        return context.getString(R.string.proj_videolite);
    }
}
