/*
 * Carries replay programs under the JSON key "programs". Its items are ProgramReplay, unlike
 * VODPrograms, whose items are VODProgram; the list is returned as stored and may be null.
 */
package elleria.section.replay.library.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class VodPrograms {
    @SerializedName(value="programs")
    private List<ProgramReplay> programs;

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<ProgramReplay> getPrograms() {
        return programs;
    }

    /**
     * Mutateur
     *
     * @param programs List
     */
    public final void setPrograms(List<ProgramReplay> programs) {
        this.programs = programs;
    }
}
