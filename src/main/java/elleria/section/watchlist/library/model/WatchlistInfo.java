/*
 * A watchlist entry parsed from JSON or restored from a Parcel. The watchlist_type string selects
 * which nested object supplies the item id and label, and the "peoples" array becomes a list of
 * WatchlistStar. The Parcel order is type, label, id, then stars.
 */
package elleria.section.watchlist.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchlistInfo implements Parcelable {

    public String watchlistType;
    public String label;
    public int itemId;
    public ArrayList<WatchlistStar> stars;

    public WatchlistInfo(JSONObject jsonObject) {
        watchlistType = jsonObject.optString("watchlist_type");

        // The nested object's key is the type value itself. For example,
        // {"watchlist_type":"sport","sport":{"sport_id":3,"label":"Tennis"}} gives itemId 3 and
        // label "Tennis".
        JSONObject itemObject = jsonObject.optJSONObject(watchlistType);
        if (itemObject != null) {
            // Only "sport" and "serie" are handled; for any other type itemId stays 0 and label
            // stays null. optString returns an empty string rather than null, so the switch does
            // not receive null.
            switch (watchlistType) {
                case "sport":
                    itemId = itemObject.optInt("sport_id");
                    label = itemObject.optString("label");
                    break;
                case "serie":
                    itemId = itemObject.optInt("id");
                    label = itemObject.optString("label");

                    break;
            }
        }

        // stars is always a list, empty when "peoples" is missing. Entries that are not objects
        // are skipped, so the list can be shorter than the array.
        stars = new ArrayList<>();
        JSONArray peoplesArray = jsonObject.optJSONArray("peoples");
        if (peoplesArray != null) {

            int peopleCount = peoplesArray.length();
            stars.ensureCapacity(peopleCount);
            for (int j = 0; j < peopleCount; j++) {
                JSONObject peopleObject = peoplesArray.optJSONObject(j);
                if (peopleObject != null) {
                    stars.add(new WatchlistStar(peopleObject));
                }
            }
        }
    }

    protected WatchlistInfo(Parcel in) {
        watchlistType = in.readString();
        label = in.readString();
        itemId = in.readInt();
        stars = in.createTypedArrayList(WatchlistStar.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(watchlistType);
        dest.writeString(label);
        dest.writeInt(itemId);
        dest.writeTypedList(stars);
    }

    public static final Creator<WatchlistInfo> CREATOR = new Creator<WatchlistInfo>() {
        @Override
        public WatchlistInfo createFromParcel(Parcel in) {
            return new WatchlistInfo(in);
        }

        @Override
        public WatchlistInfo[] newArray(int size) {
            return new WatchlistInfo[size];
        }
    };
}
