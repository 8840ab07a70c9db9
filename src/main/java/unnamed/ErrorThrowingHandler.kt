/*
 * Implements ClassErrorHandler by failing fast: both reports throw IllegalStateException naming
 * the descriptor, so processing stops at the first unresolved hierarchy or visibility.
 */
package unnamed

object ErrorThrowingHandler : ClassErrorHandler {
    override fun reportIncompleteHierarchy(descriptor: ClassDescriptor, unresolvedSuperClasses: List<String>) {
        throw IllegalStateException("Incomplete hierarchy for class ${descriptor.name}, unresolved classes $unresolvedSuperClasses")
    }

    override fun reportUninferableVisibility(descriptor: DeclarationDescriptor) {
        throw IllegalStateException("Cannot infer visibility for $descriptor")
    }
}
