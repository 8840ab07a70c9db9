/*
 * Lists class names per package; the nested object answers every package with an empty list.
 */
package unnamed

interface PackageClassNamesProvider {
    fun getClassNames(packageFqName: String): List<String>?

    object EmptyClassNamesProvider : PackageClassNamesProvider {
        override fun getClassNames(packageFqName: String): List<String>? = emptyList<String>()
    }
}
