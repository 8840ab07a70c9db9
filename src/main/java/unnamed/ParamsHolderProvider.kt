/*
 * Lazily creates a property getter bound to its owning property.
 */
package unnamed

internal class ParamsHolderProvider(private val owner: PropertyImpl<Any?>) :
        Function0<PropertyImpl.Getter<Any?>>
{
    override fun invoke(): PropertyImpl.Getter<Any?> = PropertyImpl.Getter(owner)
}
