package unnamed

/**
 * Sealed set of type shapes: a class, an internal name, or an array nesting any descriptor.
 * toString delegates to TypeFormatter.
 */
sealed class TypeDescriptor {
    class ClassDescriptor(val type: PrimitiveType?) : TypeDescriptor()
    class InternalNameDescriptor(val internalName: String) : TypeDescriptor()
    class ArrayDescriptor(val elementType: TypeDescriptor) : TypeDescriptor()

    override fun toString() = TypeFormatter.INSTANCE.format(this)
}
