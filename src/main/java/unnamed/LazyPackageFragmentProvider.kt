/*
 * Provides package descriptors on demand: a package is looked up through the components' fragment
 * provider, and a descriptor is built once per name and kept in a cache from the context's
 * storage.
 */
package unnamed

class LazyPackageFragmentProvider(
        components: Components
) : ItemRepository {

    private val resolveContext = LazyDeclarationContext(components, TypeSettings.Default, lazyOf(null))

    private val packageCache: MemoCache<FqName, PackageFragmentDescriptor> = resolveContext.getStorage().createCache()

    private fun getOrCreatePackage(fqName: FqName): PackageFragmentDescriptor? {
        val providerForModuleFragment = resolveContext.components.packageFragmentProvider.findPackageFragment(fqName)
        // Unknown names yield null and are not cached; loadItems turns that into an empty list and
        // filterItems into no subpackages.
        if (providerForModuleFragment != null) {
            return packageCache.getOrPut(fqName) {
                PackageFragmentDescriptor(resolver = resolveContext, fragment = providerForModuleFragment)
            }
        }
        else return null
    }

    override fun loadItems(fqName: FqName): List<PackageFragmentDescriptor> =
            listOfNotNull(getOrCreatePackage(fqName))

    override fun filterItems(fqName: FqName, nameFilter: (TreeContext) -> Boolean): List<FqName> =
            getOrCreatePackage(fqName)?.subPackages.orEmpty()
}
