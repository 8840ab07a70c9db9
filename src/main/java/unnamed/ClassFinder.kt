/*
 * Declares lookups by class request, qualified name or package, each of which may return null; a
 * Request needs only its classId.
 */
package unnamed

interface ClassFinder {
    data class Request(
            val classId: ClassId,
            val previouslyFoundClassFileContent: ByteArray? = null,
            val outerClass: JavaClass? = null
    )

    fun findOuterClassData(request: Request): JavaClass?

    fun findClassData(fqName: FqName): ScopeDescriptor?

    fun findPackageClassNames(packageFqName: FqName): Set<String>?
}
