package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import elleria.library.model.gson.ImageTemplate;

/**
 * One of the user's boxes, as the providers' API (APIProvidersService: GET/POST /boxes, PUT and
 * DELETE /boxes/{id}) gives it: its label and url, the image shown for it, the duration picked in
 * the edit form's spinner (its position) and whether it shows several images. Two boxes are the
 * same box when their ids are, so a stored list can drop or replace an edited one.
 */
public class Box implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("label")
    public String label;
    @SerializedName("url")
    public String url;
    @SerializedName("image")
    public Image image;
    @SerializedName("duration")
    public int duration;
    @SerializedName("multi_image")
    public boolean multiImage;

    /** The box's image: its id on the server (sent back when the box is saved) and its url. */
    public static class Image implements Parcelable {

        @SerializedName("id")
        public int id;
        @SerializedName("url")
        public String url;

        public Image() {
        }

        protected Image(Parcel in) {
            id = in.readInt();
            url = in.readString();
        }

        /** The url as a template, resized on request (exactSizeForJava). */
        public ImageTemplate getUrl() {
            return new ImageTemplate(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(url);
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

    public Box() {
    }

    protected Box(Parcel in) {
        id = in.readInt();
        label = in.readString();
        url = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        duration = in.readInt();
        multiImage = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Box && ((Box) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeParcelable(image, flags);
        dest.writeInt(duration);
        dest.writeByte((byte) (multiImage ? 1 : 0));
    }

    public static final Creator<Box> CREATOR = new Creator<Box>() {
        @Override
        public Box createFromParcel(Parcel in) {
            return new Box(in);
        }

        @Override
        public Box[] newArray(int size) {
            return new Box[size];
        }
    };
}
