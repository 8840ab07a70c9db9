package unnamed

import java.util.concurrent.atomic.AtomicLong

// Flags for the kotlinx.coroutines debug mode, read from system properties.
val ASSERTIONS_ENABLED = false

/**
 * An empty value or "on" enables debug mode and "off" disables it. An absent value or "auto"
 * follows ASSERTIONS_ENABLED. Any other value throws when the flags are first read.
 */
val DEBUG: Boolean = systemProp("kotlinx.coroutines.debug").let { value ->
    when (value) {
        null -> ASSERTIONS_ENABLED
        "", "on" -> true
        "off" -> false
        "auto" -> ASSERTIONS_ENABLED
        else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$value'")
    }
}

// Stacktrace recovery needs debug mode and can be turned off by its own property
val STACKTRACE_RECOVERY: Boolean = DEBUG && systemProp("kotlinx.coroutines.stacktrace.recovery", true)

val debugSequence = AtomicLong(0)
