/*
 * Describes a positioned type parameter by its name, upper bounds and variance.
 */
package unnamed

public interface TypeParameter : Positioned {
    public val name: String

    public val upperBounds: List<ItemProvider>

    public fun variance(): Variance
}
