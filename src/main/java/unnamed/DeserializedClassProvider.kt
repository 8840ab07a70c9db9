/*
 * Resolves a class id to a descriptor by finding the matching compiled class and handing it to the
 * resolver; yields null when no class is found.
 */
package unnamed

internal class DeserializedClassProvider(
    private val kotlinClassFinder: KotlinClassFinder,
    private val deserializedDescriptorResolver: DeserializedDescriptorResolver,
) : ClassProvider {

    override fun findClass(
        classId: ClassId
    ): ClassDescriptor? {
        val kotlinClass = findKotlinClassById(
            kotlinClassFinder,
            classId
        )

        return if (kotlinClass != null) {
            // The found class's connectionInfo must equal the requested id; this is checked only
            // when JVM assertions are enabled.
            assert(kotlinClass.connectionInfo == classId)
            deserializedDescriptorResolver.resolveClass(kotlinClass)
        } else {
            null
        }
    }
}
