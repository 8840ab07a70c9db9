/*
 * A function type with ten input-only type parameters and a result type; it adds no members.
 */
package unnamed

interface TenParamFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, R> :
        Function<R>
