/*
 * Delegates to TimeUnit.convert: 1500 ms in seconds truncates to 1, and overflow saturates at
 * Long.MAX_VALUE or Long.MIN_VALUE.
 */
package unnamed

import java.util.concurrent.TimeUnit

object TimeUnitConverter {
    @JvmStatic
    fun convert(duration: Long, sourceUnit: TimeUnit, targetUnit: TimeUnit): Long {
        return targetUnit.convert(duration, sourceUnit)
    }
}
