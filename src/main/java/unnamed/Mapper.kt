/*
 * Mapper narrows BooleanCallback to nullable P and R, adding nothing.
 */
package unnamed

interface Mapper<P, R> : BooleanCallback<P?, R?> {
}
