/*
 * Marks a BaseFunction from P to R and adds no members of its own.
 */
package unnamed

interface ParamResultFunction<P, R> : BaseFunction<P, R>
