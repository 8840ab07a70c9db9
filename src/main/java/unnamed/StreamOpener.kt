/*
 * Declares one call that opens an input stream for a qualified name, or gives null.
 */
package unnamed

import java.io.InputStream

interface StreamOpener {
    fun openStream(fqName: QualifiedName): InputStream?
}
