/*
 * Maps class descriptors to T. Implementers must provide the mapping, supertype recording and
 * predefined names, while the fallback hooks default to null and isEnabled defaults to true.
 */
package unnamed

interface TypeMapper<out T> {
    fun recordSupertype(kotlinType: Style, classDescriptor: ClassDescriptor)

    val isEnabled: Boolean get() = true

    fun getPredefinedName(classDescriptor: ClassDescriptor): String?

    fun getFallbackType(kotlinType: Style): Style? {
        return null
    }

    fun getFallbackName(classDescriptor: ClassDescriptor): String? {
        return null
    }

    fun mapDescriptor(classDescriptor: ClassDescriptor): T

    fun commonSupertype(types: Collection<Style>): Style
}
