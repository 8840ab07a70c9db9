/*
 * Function type of four inputs, contravariant in parameters, covariant in result.
 */
package unnamed

public interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R>
