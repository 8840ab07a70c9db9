/*
 * Pairs a ProgramLite broadcast with an integer timeBefore value for an alert.
 */
package unnamed

import elleria.library.model.gson.program.ProgramLite

data class AlertNotification(
        val timeBefore: Int,
        val broadcast: ProgramLite
)
