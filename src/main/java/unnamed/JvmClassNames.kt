/*
 * Converts a ClassId to its JVM binary name, e.g. "a.b.Outer$Inner".
 */
package unnamed

fun ClassId.toJvmName(): String =
    relativeClassName.asString().replace('.', '$').let {
        packageFqName.let { packageName ->
            if (!packageName.isRoot) "$packageName.$it" else it
        }
    }
