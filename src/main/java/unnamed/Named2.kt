package unnamed

/**
 * An element that specifies its name as a [TreeContext] instance.
 */
public interface Named2 {

    /**
     * The name of this element.
     */
    public val name: TreeContext
}
