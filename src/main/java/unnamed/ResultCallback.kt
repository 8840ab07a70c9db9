package unnamed

/**
 * Combines [ReadableValue] and [ValueSupplier] for the same value type.
 */
public interface ResultCallback<R> : ReadableValue<R>, ValueSupplier<R>
