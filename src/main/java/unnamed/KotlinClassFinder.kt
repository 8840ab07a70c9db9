/*
 * Looks up compiled classes, from a JavaClass or a ClassFile, and returns a LookupResult. The
 * result is either a KotlinClassResult wrapping a Connection or a ClassFileResult holding a byte
 * array.
 */
package unnamed

import java.util.Arrays

interface KotlinClassFinder : StreamOpener {
    fun findKotlinClass(javaClass: JavaClass): LookupResult?
    fun findFromClassFile(classFile: ClassFile): LookupResult?

    sealed class LookupResult {
        // Non-null only for KotlinClassResult; a ClassFileResult always yields null here.
        val kotlinClass: Connection?
            get() = (this as? KotlinClassResult)?.kotlinJvmBinaryClass

        data class KotlinClassResult(val kotlinJvmBinaryClass: Connection) : LookupResult() {

            override fun toString(): String {
                return "KotlinClass(kotlinJvmBinaryClass=$kotlinJvmBinaryClass)"
            }
        }

        class ClassFileResult : LookupResult() {

            var content: ByteArray? = null

            override fun toString(): String {
                return "ClassFileContent(content=${Arrays.toString(content)})"
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ClassFileResult) return false

                // Compares by element, not by reference, so two results with equal bytes are
                // equal, and two with null content are also equal.
                return Arrays.equals(content, other.content)
            }

            override fun hashCode(): Int {
                // Kept in line with equals: element-based hashing, with 0 for null content.
                return if (content != null) Arrays.hashCode(content) else 0
            }
        }
    }
}
