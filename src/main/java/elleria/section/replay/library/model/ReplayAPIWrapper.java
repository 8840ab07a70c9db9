package elleria.section.replay.library.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper des données reçues depuis les serveurs.<br>
 * The data node is the node that contains useful data.
 *
 *
 */
@Keep
public final class ReplayAPIWrapper<T> {
    /**
     * The JSON key is "data", whatever this field is called, so the server payload always lands in
     * item.
     */
    @SerializedName(value="data")
    private T item;

    /**
     * Accesseur
     *
     * @return T
     */
    public final T getItem() {
        return item;
    }

    /**
     * Mutateur
     *
     * @param item T
     */
    public final void setItem(T item) {
        this.item = item;
    }
}
