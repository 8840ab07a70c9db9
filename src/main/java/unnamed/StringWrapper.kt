package unnamed

/**
 * Immutable holder for one string, exposed as value.
 */
class StringWrapper(val value: String) : NoInstances()
