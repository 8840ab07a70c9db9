/*
 * Source element for a package fragment that has no source file and prints the fragment with its
 * facadeParts keys.
 */
package unnamed

class PackageSourceElement(private val packageFragment: PackageFragmentDescriptor) : SourceElement {
    override fun getSource(): SourceFile = SourceFile.NO_SOURCE_FILE

    override fun toString(): String {
        return "$packageFragment: ${packageFragment.facadeParts.keys}"
    }
}
