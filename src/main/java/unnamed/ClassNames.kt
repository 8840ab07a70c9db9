/*
 * Caches each KClass's Java binary name in a concurrent map; getFullName computes and stores the
 * name on a miss.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

private val fullNameCache = ConcurrentHashMap<KClass<*>, String>()

internal fun getFullName(kClass: KClass<*>): String =
    fullNameCache[kClass] ?: computeFullName(kClass)

internal fun computeFullName(kClass: KClass<*>): String =
    kClass.java.getName().also { fullNameCache[kClass] = it }
