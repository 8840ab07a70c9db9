/*
 * A singleton annotation descriptor that only serves as a marker: reading its type, source or
 * arguments throws, and only toString answers.
 */
package unnamed

private object EnhancedTypeMarker : AnnotationDescriptor {
    override val type: KotlinType
        get() = fail()
    override val source: SourceElement
        get() = fail()
    override val allValueArguments: Map<Name, ConstantValue<*>>
        get() = fail()

    private fun fail(): Nothing {
        error("No methods should be called on this descriptor. Only its presence matters")
    }

    override fun toString(): String = "[EnhancedType]"
}
