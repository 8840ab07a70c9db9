/*
 * Immutable holder of a classifier, its type arguments and optional enclosing type.
 */
package unnamed

class ClassifierType constructor(
    val classifierDescriptor: Supertype,
    val arguments: List<TypeProjection>,
    val outerType: ClassifierType?
)
