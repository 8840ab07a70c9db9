/*
 * A Descriptor that exposes its class descriptor and two type views.
 */
package unnamed

interface TypeDescriptorSource : Descriptor {
    val declarationDescriptor: ClassDescriptor
    val defaultType: AbstractKotlinType
    val typeConstructor: AbstractKotlinType
}
