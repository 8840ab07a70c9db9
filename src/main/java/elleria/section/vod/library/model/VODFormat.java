package elleria.section.vod.library.model;

import androidx.annotation.Keep;

import java.util.List;

import unnamed.fbc;

/**
 * Représente un Format VOD.
 */
@Keep
public final class VODFormat {

    /**
     * Both fields default to null. No constructor here replaces a missing value with an empty one.
     */
    private VODHomeHeader header;

    private List<VODProgram> programs;

    /**
     * This gives the same result as the masked constructor with mask 3.
     */
    public VODFormat() {
        this(null, null);
    }

    /**
     * Constructeur primaire
     *
     * @param header        VODHomeHeader
     * @param programs      List<VODProgram>
     */
    public VODFormat(VODHomeHeader header, List<VODProgram> programs) {
        this.header = header;
        this.programs = programs;
    }

    /**
     * Constructeur avec valeurs par défaut : chaque bit de mask remplace
     * le paramètre correspondant par sa valeur par défaut.
     *
     * @param header        VODHomeHeader
     * @param programs      List<VODProgram>
     * @param mask          Int
     * @param marker        fbc
     */
    public VODFormat(VODHomeHeader header, List<VODProgram> programs, int mask, fbc marker) {
        // Example: mask 1 nulls header, mask 2 nulls programs, and mask 3 nulls both. marker is
        // ignored.
        this((mask & 1) != 0 ? null : header, (mask & 2) != 0 ? null : programs);
    }

    /**
     * Accesseur
     *
     * @return VODHomeHeader
     */
    public final VODHomeHeader getHeader() {
        return header;
    }

    /**
     * Accesseur
     *
     * @return List<VODProgram>
     */
    public final List<VODProgram> getPrograms() {
        return programs;
    }

    /**
     * Mutateur
     *
     * @param header VODHomeHeader
     */
    public final void setHeader(VODHomeHeader header) {
        this.header = header;
    }

    /**
     * Mutateur
     *
     * @param programs List<VODProgram>
     */
    public final void setPrograms(List<VODProgram> programs) {
        this.programs = programs;
    }
}
