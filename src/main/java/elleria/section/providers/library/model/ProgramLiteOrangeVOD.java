/*
 * Holds a lightweight video-on-demand program entry that is either built from a JSON object or
 * restored from a Parcel, and turns its duration into a display label. The JSON constructor and
 * the Parcel constructor fill the same six fields. writeToParcel writes them in exactly the order
 * the Parcel constructor reads them, so a new field has to go at the same position in both.
 * formatDuration joins an optional category prefix to the minute count held in duration.
 */
package elleria.section.providers.library.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class ProgramLiteOrangeVOD implements Parcelable {

    public int videoId;
    public int duration;
    public String image;
    public String title;
    public String year;
    public String genres;

    public ProgramLiteOrangeVOD(JSONObject jsonObject) {
        // optInt and optString do not throw on missing keys: a missing duration becomes 0, which
        // makes formatDuration return the category alone.
        videoId = jsonObject.optInt("id");
        duration = jsonObject.optInt("duration");
        image = jsonObject.optString("image");
        title = jsonObject.optString("title");
        genres = jsonObject.optString("genres");
        year = jsonObject.optString("year");
    }

    public static final Creator<ProgramLiteOrangeVOD> CREATOR = new Creator<ProgramLiteOrangeVOD>() {
        public ProgramLiteOrangeVOD createFromParcel(Parcel source) {
            return new ProgramLiteOrangeVOD(source);
        }

        public ProgramLiteOrangeVOD[] newArray(int size) {
            return new ProgramLiteOrangeVOD[size];
        }
    };


    public ProgramLiteOrangeVOD(Parcel source) {
        videoId = source.readInt();
        duration = source.readInt();
        image = source.readString();
        title = source.readString();
        genres = source.readString();
        year = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeInt(duration);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(genres);
        dest.writeString(year);
    }

    /**
     * Worked examples with category "Film": duration 45 gives "Film - 45min", 120 gives "Film -
     * 2h", 125 gives "Film - 2h05" and 130 gives "Film - 2h10". An empty or null category still
     * gets the separator, so 125 gives " - 2h05".
     */
    public String formatDuration(String category) {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(category)) {
            stringBuilder.append(category);
        }
        // A zero or negative duration returns only the category, or an empty string when there is
        // none.
        if (duration > 0) {
            stringBuilder.append(" - ");
        } else {
            return stringBuilder.toString();
        }
        if (duration < 60) {
            stringBuilder.append(duration).append("min");
        } else {
            int hours = duration / 60;
            int minutes = duration - hours * 60;
            if (minutes == 0) {
                stringBuilder.append(hours).append("h");
            } else if (minutes < 10) {
                stringBuilder.append(hours).append("h").append("0").append(minutes);
            } else {
                stringBuilder.append(hours).append("h").append(minutes);
            }
        }

        return stringBuilder.toString();
    }
}
