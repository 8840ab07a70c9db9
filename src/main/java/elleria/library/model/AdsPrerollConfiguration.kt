/*
 * Holds an optional PrerollPlacement for each screen slot: the program and news headers, plus
 * fullscreen programs, events, news and videos. Each slot is null when unset.
 */
package elleria.library.model

import com.telsanex.youpub.ads.PrerollPlacement

data class  AdsPrerollConfiguration(
    val placement_header_program: PrerollPlacement? = null,
    val placement_header_news: PrerollPlacement? = null,
    val placement_fullscreen_programs: PrerollPlacement? = null,
    val placement_fullscreen_events: PrerollPlacement? = null,
    val placement_fullscreen_news: PrerollPlacement? = null,
    val placement_fullscreen_videos: PrerollPlacement? = null
)
