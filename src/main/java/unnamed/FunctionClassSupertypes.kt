/*
 * Supplies the supertypes of a function class descriptor. The plain and suspend function kinds
 * each get one supertype from FunctionTypes.instance, and they differ only in the boolean flag.
 * Any other kind gets an empty list.
 */
package unnamed

internal class FunctionClassSupertypes(
    storageManager: FlowCacheFactory,
    containingClass: ClassDescriptorContainer
) : FunctionClassDescriptorBase(storageManager, containingClass) {
    override fun computeSupertypes(): List<FunctionSupertype> {
        // The descriptor is cast to ClassDescriptorContainer to read its kind, and the cast throws
        // if it is some other type.
        return when ((classDescriptor() as ClassDescriptorContainer).functionKind()) {
            ClassDescriptorContainer.FunctionClassKind.Function ->
                listOf(FunctionTypes.instance.getSupertype(classDescriptor() as ClassDescriptorContainer, false))
            ClassDescriptorContainer.FunctionClassKind.SuspendFunction ->
                listOf(FunctionTypes.instance.getSupertype(classDescriptor() as ClassDescriptorContainer, true))
            else -> emptyList()
        }
    }
}
