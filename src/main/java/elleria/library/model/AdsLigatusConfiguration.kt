/*
 * Holds five nullable Long values defaulting to zero; @Keep keeps them through shrinking.
 */
package elleria.library.model

import androidx.annotation.Keep

@Keep
data class AdsLigatusConfiguration(
    val home_bottom_mobile: Long? = 0,
    val program_mobile: Long? = 0,
    val program_tablet: Long? = 0,
    val news_mobile: Long? = 0,
    val news_tablet: Long? = 0
)
