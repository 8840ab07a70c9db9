@file:JvmName("InstanceHolder")

package unnamed

/**
 * Shared [InstanceType] instance, null until set.
 */
var instance: InstanceType? = null
    /**
     * Only code in this file can assign it; elsewhere it is read-only.
     */
    private set
