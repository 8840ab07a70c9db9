package unnamed

/**
 * A function that takes 6 arguments.
 */
public interface SixArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, out R> : BaseFunction<R>
