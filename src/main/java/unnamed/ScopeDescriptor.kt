/*
 * Declares a scope with a qualified container name, predicate member search and nested subscopes.
 */
package unnamed

public interface ScopeDescriptor : AnnotatedOwner, DescriptorOwner {
    public val container: FqName

    public fun findMembers(predicate: (TreeContext) -> Boolean): Collection<JavaClass>

    public val subscopes: Collection<ScopeDescriptor>
}
