/*
 * Declares a single step mapping one ModuleDescriptor to another.
 */
package unnamed

interface TypeTransformer {
    fun transform(moduleDescriptor: ModuleDescriptor): ModuleDescriptor
}
