/*
 * Wraps another PackageProvider and exposes only the annotation classes whose fqName passes
 * filter. Iteration, findAnnotation and hasAnnotation all consult filter before they return
 * anything from the wrapped provider.
 */
package unnamed

internal class FilteredPackageProvider : PackageProvider {
    private val packageProvider: PackageProvider
    private val included: Boolean
    private val filter: (FqName) -> Boolean

    constructor(
        packageProvider: PackageProvider,
        included: Boolean,
        filter: (FqName) -> Boolean
    ) {
        this.packageProvider = packageProvider
        this.included = included
        this.filter = filter
    }

    constructor(
        packageProvider: PackageProvider,
        filter: (FqName) -> Boolean
    ) : this(packageProvider, false, filter)

    private fun matchesFilter(annotation: AnnotationClass): Boolean {
        val fqName = annotation.fqName
        // An annotation without an fqName never matches, whatever filter would say.
        return fqName != null && filter(fqName)
    }

    override fun iterator(): Iterator<AnnotationClass> {
        // Copies the matches into a new list up front, so each iterator() call walks the wrapped
        // provider in full.
        val result = ArrayList<AnnotationClass>()
        for (item in packageProvider) {
            if (matchesFilter(item)) {
                result.add(item)
            }
        }
        return result.iterator()
    }

    override fun isEmpty(): Boolean {
        val hasMatch = packageProvider
            .any { matchesFilter(it) }
        // any stops at the first matching entry, and included chooses whether that match is
        // reported as is or negated.
        return if (included) !hasMatch else hasMatch
    }

    override fun findAnnotation(fqNameArg: FqName): AnnotationClass? {
        // A name rejected by filter returns null without querying the wrapped provider.
        return if (filter(fqNameArg))
            packageProvider
                .findAnnotation(fqNameArg)
        else
            null
    }

    override fun hasAnnotation(fqNameArg: FqName): Boolean {
        return if (filter(fqNameArg))
            packageProvider
                .hasAnnotation(fqNameArg)
        else
            false
    }

}
