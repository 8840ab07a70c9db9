/*
 * A person attached to a watchlist entry, parsed from JSON or restored from a Parcel. Equality
 * depends on the id alone. The Parcel order is id, first name, last name, image template, then
 * job.
 */
package elleria.section.watchlist.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import elleria.library.model.gson.ImageTemplate;

public class WatchlistStar implements Parcelable {

    public int id;
    public String firstname;
    public String lastname;
    public ImageTemplate imageTemplate;
    public String job;

    public WatchlistStar(JSONObject jsonObject) {
        // isNull is true when "id" is missing or JSON null, and the id then falls back to
        // "prisma_id". For example, {"id":null,"prisma_id":42} gives 42, and when both are absent
        // the id is 0.
        if(jsonObject.isNull("id")) {
            id = jsonObject.optInt("prisma_id");
        } else {
            id = jsonObject.optInt("id");
        }
        firstname = jsonObject.optString("firstname");
        lastname = jsonObject.optString("lastname");
        // A template is always created, even when the key is missing, because optString then
        // returns an empty string.
        imageTemplate = new ImageTemplate(jsonObject.optString("image_url_template"));
        job = jsonObject.optString("job");
    }

    public WatchlistStar(Parcel in) {
        id = in.readInt();
        firstname = in.readString();
        lastname = in.readString();
        imageTemplate = in.readParcelable(ImageTemplate.class.getClassLoader());
        job = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeParcelable(imageTemplate, flags);
        dest.writeString(job);
    }

    /**
     * Only the id is compared, so list operations such as contains or remove match any star with
     * the same id, whatever its names or job.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof WatchlistStar && this.id == ((WatchlistStar) o).id;
    }

    public static final Creator<WatchlistStar> CREATOR = new Creator<WatchlistStar>() {
        @Override
        public WatchlistStar createFromParcel(Parcel in) {
            return new WatchlistStar(in);
        }

        @Override
        public WatchlistStar[] newArray(int size) {
            return new WatchlistStar[size];
        }
    };
}
