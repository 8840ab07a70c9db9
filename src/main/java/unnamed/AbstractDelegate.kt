/*
 * Declares an abstract base for Delegate implementations, with no members of its own.
 */
package unnamed

abstract class AbstractDelegate : Delegate {

}
