package unnamed

import kotlin.reflect.KProperty

/**
 * Property delegate that reads the value by invoking the [Supplier] on every access.
 */
operator fun <T> Supplier<out T>.getValue(thisRef: Any?, property: KProperty<*>): T {
    // Nothing is cached; any side effect of invoke repeats on each read.
    return invoke()
}

/**
 * Property delegate that reads the value by invoking the [Thunk] on every access.
 */
operator fun <T> Thunk<out T>.getValue(thisRef: Any?, property: KProperty<*>): T {
    return invoke()
}
