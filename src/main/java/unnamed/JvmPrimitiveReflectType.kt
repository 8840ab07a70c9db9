/*
 * Wraps a Java class and maps it by name to a primitive type, reporting none for void.
 */
package unnamed

class JvmPrimitiveReflectType(reflectType: Class<*>) : AbstractJavaType(), PrimitivePropertyReflectType {

    override protected val reflectType: Class<*> = reflectType

    // void has no primitive type
    override val type: PrimitiveType?
        get() {
            return if (reflectType == Void.TYPE) {
                null
            } else ArrayElementType.fromType(reflectType.name).primitiveType
        }
}
