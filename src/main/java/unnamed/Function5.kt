/*
 * Declares a five-parameter function type that extends Function and adds no members.
 */
package unnamed

interface Function5<P1, P2, P3, P4, P5, out R> : Function<R>
