/*
 * A type with a lower and an upper bound: its default type is the lower bound, its base type the
 * upper bound, and its arguments, constructor, nullability, annotations and member scope all come
 * from the delegate that subclasses supply.
 */
package unnamed

abstract class AbstractFlexibleType(val lowerBound: AbstractKotlinType, val upperBound: AbstractKotlinType) : ContentType(null), TypeSource, FlexibleBounds {

    override val defaultType: Style
        get() = lowerBound

    override val arguments: List<TypeArgument>
        get() = delegate.arguments

    override val constructor: TypeConstructorRef
        get() = delegate.constructor

    override val isMarkedNullable: Boolean
        get() = delegate.isMarkedNullable

    override val annotations: ContentCollection
        get() = delegate.annotations

    override val memberScope: MemberScope3
        get() = delegate.memberScope

    abstract val delegate: AbstractKotlinType

    /**
     * Never accepts a type, whatever is passed.
     */
    override fun supportsType(type: Style): Boolean {
        return false
    }

    abstract fun renderWith(renderer: TypeRenderer, settings: SettingsHolder): String

    override val baseType: Style
        get() = upperBound

    override fun toString(): String {
        return TypeRenderer.DEFAULT.renderType(this)
    }
}
