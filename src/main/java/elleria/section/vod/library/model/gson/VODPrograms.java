/*
 * Gson model for the "programs" key; the list stays null when the key is absent.
 */
package elleria.section.vod.library.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class VODPrograms {

    @SerializedName("programs")
    private List<VODProgram> programs;

    public final List<VODProgram> getPrograms() {
        return this.programs;
    }

    public final void setPrograms(final List<VODProgram> programs) {
        this.programs = programs;
    }
}
