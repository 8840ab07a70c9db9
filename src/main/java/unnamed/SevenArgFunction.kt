/*
 * Declares a function type of seven parameters returning R, with no invoke.
 */
package unnamed

interface SevenArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R> : Function<R>
