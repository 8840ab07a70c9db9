package unnamed

/**
 * Abstract typed constant whose value only subclasses can supply.
 */
abstract class ValueBase<T> protected constructor(value: T) : KConstantValue<T>(value)
