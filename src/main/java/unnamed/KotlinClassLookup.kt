/*
 * Extension lookups that yield null whenever the underlying finder call returns null.
 */
package unnamed

fun KotlinClassFinder.findKotlinClassById(classId: ClassId): Connection? =
    c(classId)?.a()

fun KotlinClassFinder.findKotlinClassByJavaClass(javaClass: JavaClass): Connection? =
    a(javaClass)?.a()
