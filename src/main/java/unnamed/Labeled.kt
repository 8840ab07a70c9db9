package unnamed

/**
 * An item that also exposes a display label.
 */
public interface Labeled : BaseItem {
    public fun getLabel(): String
}
