/*
 * Plain holder for a list of VodProviderLite channels; the getter returns the stored list instance
 * itself, or null when nothing was set.
 */
package elleria.section.replay.library.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class ReplayChannels {

    private ArrayList<VodProviderLite> channels;

    /**
     * Accesseur
     *
     * @return ArrayList
     */
    public final ArrayList<VodProviderLite> getChannels() {
        return channels;
    }

    /**
     * Mutateur
     *
     * @param channels ArrayList
     */
    public final void setChannels(ArrayList<VodProviderLite> channels) {
        this.channels = channels;
    }
}
