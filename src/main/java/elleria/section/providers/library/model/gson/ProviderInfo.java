/*
 * Describes a content provider whose fields Gson fills from the JSON keys named in the
 * SerializedName annotations, and which is passed around as a Parcelable. The nested RecordInfos
 * block carries an enable flag, a title and a message. The Parcel order is providerId, name, slug,
 * imageUrl, then record, and the constructor and writeToParcel must keep that order. The
 * ImageTemplate is built lazily from imageUrl and is never parcelled.
 */
package elleria.section.providers.library.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import elleria.library.model.gson.ImageTemplate;

public class ProviderInfo implements Parcelable {

    @SerializedName("id")
    public int providerId;
    @SerializedName("name")
    public String name;
    @SerializedName("slug")
    public String slug;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("record")
    public RecordInfos record;

    protected ProviderInfo(Parcel in) {
        providerId = in.readInt();
        name = in.readString();
        slug = in.readString();
        imageUrl = in.readString();
        // writeParcelable and readParcelable carry a null record through the round trip. The class
        // loader lets the nested type be found when it is read back.
        record = in.readParcelable(RecordInfos.class.getClassLoader());
    }

    public static final Creator<ProviderInfo> CREATOR = new Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel in) {
            return new ProviderInfo(in);
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };

    /**
     * A nested block that has its own Parcel layout: the enabled flag as one byte, then title,
     * then message.
     */
    public static class RecordInfos implements Parcelable {

        @SerializedName("enable")
        public boolean enabled;
        @SerializedName("title")
        public String title;
        @SerializedName("message")
        public String message;

        protected RecordInfos(Parcel in) {
            // The flag is stored as a byte, 1 for true and 0 for false, matching writeToParcel.
            enabled = in.readByte() != 0;
            title = in.readString();
            message = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(title);
            dest.writeString(message);
        }

        public static final Creator<RecordInfos> CREATOR = new Creator<RecordInfos>() {
            @Override
            public RecordInfos createFromParcel(Parcel in) {
                return new RecordInfos(in);
            }

            @Override
            public RecordInfos[] newArray(int size) {
                return new RecordInfos[size];
            }
        };
    }

    /**
     * This cache is not written to the Parcel, so an instance restored from a Parcel rebuilds it
     * on the first call to getImageTemplate.
     */
    private ImageTemplate imageTemplate;

    /**
     * Builds the template on the first call and returns the same instance on every later call.
     */
    public ImageTemplate getImageTemplate() {
        if (imageTemplate == null) {
            this.imageTemplate = new ImageTemplate(imageUrl);
        }
        return imageTemplate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(providerId);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeString(imageUrl);
        dest.writeParcelable(record, flags);
    }
}
