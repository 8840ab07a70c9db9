/*
 * Class reference backed only by a Java Class; equality and hash use just that class, and toString
 * says Kotlin reflection is unavailable.
 */
package unnamed

import kotlin.jvm.internal.ClassBasedDeclarationContainer

internal class ClassReferenceNoReflection(
    override val jClass: Class<*>,
    moduleName: String
) : ClassBasedDeclarationContainer {

    override fun equals(other: Any?): Boolean =
        other is ClassReferenceNoReflection && jClass == other.jClass

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
}
