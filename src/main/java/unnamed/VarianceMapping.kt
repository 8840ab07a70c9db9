/*
 * Maps each Variance3 constant to its Variance counterpart; the when needs no else branch.
 */
package unnamed

fun Variance3.convertVariance(): Variance {
    return when (this) {
        Variance3.INVARIANT -> Variance.INVARIANT
        Variance3.IN_VARIANCE -> Variance.IN
        Variance3.OUT_VARIANCE -> Variance.OUT
    }
}
