package unnamed

/**
 * A ternary Function interface that operate on reference types P1, P2, P3 into a result.
 *
 * P1  the first parameter type of the function
 * P2  the second parameter type of the function
 * P3  the third parameter type of the function
 * R  the return type of the function
 */
interface TriFunction<P1, P2, P3, R> : Function<R> {

  /**
   * Applies this function to the given arguments.
   *
   * @param t the first function argument
   * @param u the second function argument
   * @param v the third function argument
   * @return the function result
   */
  fun apply(t: P1, u: P2, v: P3): R
}
