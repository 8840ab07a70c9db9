/*
 * Splits the gap between two second counts into days, hours, minutes and seconds through between,
 * and formats it as short text. The sign is kept apart, so each field is never negative.
 */
package unnamed

class TimeDifference private constructor() {
    var days: Int = 0
        private set
    var hours: Int = 0
        private set
    var minutes: Int = 0
        private set
    private var seconds: Int = 0
    private var negative: Boolean = false

    /**
     * Example: 1 day 5 h gives "1 j et 5 h", 2 h 0 min gives "2h", and under an hour gives minutes
     * only; seconds are always dropped.
     */
    fun formatDuration(): String {
        val result = StringBuilder()
        if (days > 0) {
            result.append(days).append(" j")
            if (hours > 0) {
                result.append(" et ").append(hours).append(" h")
            }
        } else {
            if (hours > 0) {
                result.append(hours).append("h")
                if (minutes > 0) {
                    result.append(minutes).append("min")
                }
            } else {
                result.append(minutes).append("min")
            }
        }
        return result.toString()
    }

    companion object {
        fun between(from: Int, to: Int): TimeDifference {
            val tDiff = TimeDifference()
            tDiff.negative = to < from

            // Seconds difference is never negative
            var secondsDiff = Math.abs(to - from).toLong()

            // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
            tDiff.days = (secondsDiff / 86400).toInt()
            tDiff.hours = ((secondsDiff - tDiff.days * 86400) / 3600).toInt()
            tDiff.minutes = ((secondsDiff - tDiff.days * 86400 - tDiff.hours * 3600) / 60).toInt()
            tDiff.seconds = (secondsDiff - tDiff.days * 86400 - tDiff.hours * 3600 - tDiff.minutes * 60).toInt()

            return tDiff
        }
    }
}
