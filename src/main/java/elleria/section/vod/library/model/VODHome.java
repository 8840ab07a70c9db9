package elleria.section.vod.library.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Représente l'accueil de la VOD.
 *
 *
 */
@Keep
public final class VODHome {

    /**
     * Fields are matched by name, so the JSON keys formats, highlights and mostViews must stay
     * identical. A missing key leaves its list null, so each must be checked before use.
     */
    private List<VODFormat> formats;

    private List<VODProgram> highlights;

    private List<VODProgram> mostViews;

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<VODFormat> getFormats() {
        return formats;
    }

    /**
     * Mutateur
     *
     * @param formats List
     */
    public final void setFormats(List<VODFormat> formats) {
        this.formats = formats;
    }

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<VODProgram> getHighlights() {
        return highlights;
    }

    /**
     * Mutateur
     *
     * @param highlights List
     */
    public final void setHighlights(List<VODProgram> highlights) {
        this.highlights = highlights;
    }

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<VODProgram> getMostViews() {
        return mostViews;
    }

    /**
     * Mutateur
     *
     * @param mostViews List
     */
    public final void setMostViews(List<VODProgram> mostViews) {
        this.mostViews = mostViews;
    }
}
