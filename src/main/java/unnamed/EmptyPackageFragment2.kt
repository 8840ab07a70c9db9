/*
 * Package fragment descriptor whose member scope is always the shared empty scope.
 */
package unnamed

class EmptyPackageFragment2(module: ModuleDescriptor, fqName: FqName) :
        EmptyPackageFragmentDescriptor(module, fqName) {
    override fun getMemberScope(): MemberScope3.EmptyMemberScope {
        return MemberScope3.EmptyMemberScope
    }
}
