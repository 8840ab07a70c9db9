/*
 * Wraps a raw annotation value in the matching AnnotationArgument subtype, keyed by the value's
 * runtime type, with the argument name passed along.
 */
package unnamed

import java.lang.annotation.Annotation

abstract class AnnotationArgument(override val name: TreeContext?) : Named2 {

    companion object {

        fun create(value: Any, name: TreeContext?): AnnotationArgument {
            return when {
                // Enums are tested first; any other value that isn't an annotation, array or class
                // becomes a LiteralArgument.
                JvmTypeNames.isEnumClass(value.javaClass) -> EnumArgument(name, value as Enum<*>)
                else -> when (value) {
                    is Annotation -> AnnotationWrapper(name, value)
                    is Array<*> -> ArrayArgument(name, value)
                    is Class<*> -> ClassBasedTypeReference(name, value)
                    else -> LiteralArgument(name, value)
                }
            }
        }
    }
}
