/*
 * Maps a JavaClass to a ClassDescriptor through three ordered routes: source classes come from the
 * resolver cache, nested classes are found recursively through their outer class's member scope,
 * and the rest go through their parent package's fragments. A route that fails yields null.
 */
package unnamed

class JavaClassResolver(
    val packageFragmentProvider: LazyPackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache
) {
    fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName = javaClass.getFqName()
        if (fqName != null && javaClass.classSourceKind == ClassSourceKind.SOURCE) {
            return javaResolverCache.getClass(fqName)
        }

        val outerClass = javaClass.isOuterClass
        if (outerClass != null) {
            // Nested class: look it up in the member scope of its resolved outer class
            val resolvedOuterClass = resolveClass(outerClass)
            val innerClass = resolvedOuterClass?.memberScope?.getContributedClassifier(
                javaClass.name, LookupLocation.FROM_JAVA_LOADER
            )
            return innerClass as? ClassDescriptor
        }

        if (fqName == null) return null

        // Only the first fragment of the parent package is searched, and when there is none the
        // result is null.
        val firstPackageFragment = packageFragmentProvider.getPackageFragments(fqName.parent()).firstOrNull()
        return firstPackageFragment?.findClass(javaClass)
    }
}
