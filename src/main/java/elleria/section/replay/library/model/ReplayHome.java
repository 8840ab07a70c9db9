/*
 * Groups what a replay home carries: channels, formats and highlighted programs. Each list is
 * stored and returned as is, with no copying or defaults, so any of them stays null until set.
 */
package elleria.section.replay.library.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class ReplayHome {
    private List<VodProviderLite> channels;

    private List<ReplayFormat> formats;

    /**
     * Highlights use ProgramReplay, the same type ReplayFormat holds in its programs list.
     */
    private List<ProgramReplay> highlights;

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<VodProviderLite> getChannels() {
        return channels;
    }

    /**
     * Mutateur
     *
     * @param channels List
     */
    public final void setChannels(List<VodProviderLite> channels) {
        this.channels = channels;
    }

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<ReplayFormat> getFormats() {
        return formats;
    }

    /**
     * Mutateur
     *
     * @param formats List
     */
    public final void setFormats(List<ReplayFormat> formats) {
        this.formats = formats;
    }

    /**
     * Accesseur
     *
     * @return List
     */
    public final List<ProgramReplay> getHighlights() {
        return highlights;
    }

    /**
     * Mutateur
     *
     * @param highlights List
     */
    public final void setHighlights(List<ProgramReplay> highlights) {
        this.highlights = highlights;
    }
}
