/*
 * Abstract base item whose subclasses must each supply a text label.
 */
package unnamed

public abstract class Labeled : BaseItem() {
    public abstract fun getLabel(): String
}
