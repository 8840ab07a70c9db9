/*
 * Holds VOD programs read from the JSON key "programs". Its items are VODProgram rather than
 * ProgramReplay, and the list is returned as stored, possibly null.
 */
package elleria.section.vod.library.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class VODPrograms {
    @SerializedName(value="programs")
    private List<VODProgram> programs;

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<VODProgram> getPrograms() {
        return programs;
    }

    /**
     * Mutateur
     *
     * @param programs List
     */
    public final void setPrograms(List<VODProgram> programs) {
        this.programs = programs;
    }
}
