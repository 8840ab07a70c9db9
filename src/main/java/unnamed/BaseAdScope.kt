/*
 * Declares an abstract subclass of AbstractComponentBase that adds no members.
 */
package unnamed

abstract class BaseAdScope : AbstractComponentBase()
