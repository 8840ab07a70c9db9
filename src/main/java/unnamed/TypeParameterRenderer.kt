/*
 * Renders a type parameter as its name with a variance prefix, e.g. "out T"; invariant parameters
 * get none.
 */
package unnamed

class TypeParameterRenderer {
    companion object {
        fun render(typeParameter: KTypeParameter) = buildString {
            when (typeParameter.variance) {
                KVariance.IN -> append("in ")
                KVariance.OUT -> append("out ")
                else -> {
                }
            }
            append(typeParameter.name)
        }
    }
}
