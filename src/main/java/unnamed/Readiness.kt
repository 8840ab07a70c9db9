/*
 * Declares Readiness, a Hierarchical type that reports through isReady whether it is ready.
 */
package unnamed

public interface Readiness : Hierarchical {

	fun isReady() : Boolean
}
