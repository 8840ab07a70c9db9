/*
 * Holds one optional preroll placement per slot: header slots for programs and news, and
 * fullscreen slots for programs, events, news and videos. Every field defaults to null. @Keep
 * protects the class from removal during code shrinking.
 */
package elleria.library.youpub

import androidx.annotation.Keep

@Keep
data class AdsPrerollConfiguration(
    val placement_header_program: PrerollPlacementTL? = null,
    val placement_header_news: PrerollPlacementTL? = null,
    val placement_fullscreen_programs: PrerollPlacementTL? = null,
    val placement_fullscreen_events: PrerollPlacementTL? = null,
    val placement_fullscreen_news: PrerollPlacementTL? = null,
    val placement_fullscreen_videos: PrerollPlacementTL? = null,
)
