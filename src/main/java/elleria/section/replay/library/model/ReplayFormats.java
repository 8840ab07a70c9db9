/*
 * Holds replay formats read from the JSON key "formats". The getter returns the stored list
 * itself, with no copy, and null when it was never set.
 */
package elleria.section.replay.library.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public final class ReplayFormats {
    @SerializedName(value="formats")
    private ArrayList<ReplayFormat> formats;

    /**
     * Accesseur
     *
     * @return ArrayList
     */
    public final ArrayList<ReplayFormat> getFormats() {
        return formats;
    }

    /**
     * Mutateur
     *
     * @param formats ArrayList
     */
    public final void setFormats(ArrayList<ReplayFormat> formats) {
        this.formats = formats;
    }
}
