/*
 * A sport that can be picked for a watchlist, with selectable sub-categories, parsed from JSON or
 * restored from a Parcel. Selection state is held in allSelected and in each category's selected
 * flag. clearSelection resets both, and isAllSelected reports whether anything at all is selected.
 * The Parcel order is id, label, image, categoriesTitle, the allSelected int, then the typed
 * category list.
 */
package elleria.section.watchlist.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchlistSport implements Parcelable {

    public int sportId;
    public String label;
    public String image;
    public ArrayList<SportCategory> categories;
    public String categoriesTitle;
    public boolean allSelected;

    /**
     * Sets allSelected to false and clears the flag on every category.
     */
    public void clearSelection() {
        this.allSelected = false;
        for (WatchlistSport.SportCategory category : categories) {
            category.selected = false;
        }
    }

    /**
     * Returns true when allSelected is set or when at least one category is selected, and false
     * only when nothing is selected. For example, allSelected false with one of three categories
     * selected gives true.
     */
    public boolean isAllSelected() {
        if (!allSelected) {
            for (WatchlistSport.SportCategory category : categories) {
                if (category.selected) return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * One sub-category of the sport. It starts unselected when read from JSON, and its selected
     * flag is stored in the Parcel as the int 1 or 0.
     */
    public static class SportCategory implements Parcelable {

        public int id;
        public String label;
        public String image;
        public boolean selected;

        public SportCategory(JSONObject jsonObject) {
            // A missing id becomes -1 instead of optInt's usual 0. The label is taken from
            // "unsuffixed_label".
            this.id = jsonObject.optInt("id", -1);
            this.label = jsonObject.optString("unsuffixed_label");
            this.image = jsonObject.optString("image");
            this.selected = false;
        }

        public SportCategory(Parcel in) {
            id = in.readInt();
            label = in.readString();
            image = in.readString();
            selected = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(label);
            dest.writeString(image);
            dest.writeInt(selected ? 1 : 0);
        }

        public static final Creator<SportCategory> CREATOR = new Creator<SportCategory>() {
            @Override
            public SportCategory createFromParcel(Parcel in) {
                return new SportCategory(in);
            }

            @Override
            public SportCategory[] newArray(int size) {
                return new SportCategory[size];
            }
        };
    }

    public WatchlistSport(JSONObject jsonObject) {
        // A missing sport_id becomes -1, the same fallback that categories use.
        this.sportId = jsonObject.optInt("sport_id", -1);
        this.label = jsonObject.optString("label");
        this.image = jsonObject.optString("image");
        this.categoriesTitle = jsonObject.optString("categories_title");
        this.allSelected = false;
        this.categories = new ArrayList<>();
        // This key is camelCase, unlike the snake_case keys above. Entries that are not objects
        // are skipped. categories is always a non-null list here, so the loops in clearSelection
        // and isAllSelected can run over it.
        JSONArray categoriesArray = jsonObject.optJSONArray("sportCategories");
        if (categoriesArray != null) {
            int categorieCount = categoriesArray.length();
            for (int h = 0; h < categorieCount; h++) {
                JSONObject categorieObject = categoriesArray.optJSONObject(h);
                if (categorieObject != null) {
                    categories.add(new SportCategory(categorieObject));
                }
            }
        }
    }

    public WatchlistSport(Parcel in) {
        sportId = in.readInt();
        label = in.readString();
        image = in.readString();
        categoriesTitle = in.readString();
        // allSelected is read before categories, matching the order in writeToParcel.
        allSelected = in.readInt() == 1;
        categories = in.createTypedArrayList(SportCategory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sportId);
        dest.writeString(label);
        dest.writeString(image);
        dest.writeString(categoriesTitle);
        dest.writeInt(allSelected ? 1 : 0);
        dest.writeTypedList(categories);
    }

    public static final Creator<WatchlistSport> CREATOR = new Creator<WatchlistSport>() {
        @Override
        public WatchlistSport createFromParcel(Parcel in) {
            return new WatchlistSport(in);
        }

        @Override
        public WatchlistSport[] newArray(int size) {
            return new WatchlistSport[size];
        }
    };
}
