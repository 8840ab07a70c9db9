/*
 * Represents a package fragment with no contents: every lookup returns an empty list or null, and
 * isEmpty is always true. Two instances are equal when their fqName matches, and the hash is taken
 * from that same name.
 */
package unnamed

class EmptyPackageFragment(
        private val fqName: FqName
) : AbstractPackageFragment(), PackageFragment {
    override fun getContainer() = fqName

    override fun equals(other: Any?): Boolean = other is EmptyPackageFragment && getContainer() == other.getContainer()

    override fun hashCode(): Int = getContainer().hashCode()

    override fun getAnnotations(): List<ItemsProvider> = listOf()

    override fun getAnnotation(fqName: FqName): ItemsProvider? = null

    override fun findMembers(nameFilter: (TreeContext) -> Boolean): Collection<JavaClass> = listOf()

    override fun getSubscopes(): Collection<PackageFragment> = listOf()

    override fun isEmpty(): Boolean = true

    override fun toString(): String = "${EmptyPackageFragment::class.java.name}: ${getContainer()}"
}
