package unnamed

import java.util.concurrent.TimeUnit

/**
 * The app's own consent display rules (ConsentHelper's cmpConfig): the consent is asked again when
 * its version rises, or when the last validation is older than the duration (0: no limit) in the
 * given unit. The version goes with the consent screen's intent (CONSENT_CUSTOM_VERSION).
 */
class ConsentConfig(
    val version: Long,
    private val duration: Int = 0,
    private val unit: TimeUnit = TimeUnit.DAYS,
) {
    fun validationDuration(): Int = duration

    fun validationUnit(): TimeUnit = unit
}

/** ConsentManager's name for the same rules. */
typealias CustomDisplayRules = ConsentConfig
