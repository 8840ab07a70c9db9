@file:JvmName("ProgramIntents")

package unnamed

import android.content.Context
import android.content.Intent
import elleria.leanback.ui.activity.ActivityLBFullList
import elleria.leanback.ui.activity.ActivityLBProgramDetail
import elleria.leanback.ui.activity.ActivityLBProgramsOneDay
import elleria.leanback.ui.activity.ActivityLBVideo
import elleria.library.model.gson.program.ProgramLite
import elleria.section.videos.library.model.gson.VideoLite
import java.util.ArrayList

/** The television (Leanback) screens' intents, as extensions of the app's intents object. */

/** The Leanback program detail; the program travels as a parcelable. */
fun ActivityLauncher.getProgramIntent(context: Context, program: ProgramLite): Intent =
    Intent(context, ActivityLBProgramDetail::class.java)
        .putExtra("extra_programlite", program)

/** Same screen as getProgramIntent, as the search results open it. */
fun ActivityLauncher.detailIntent(context: Context, program: ProgramLite): Intent =
    getProgramIntent(context, program)

/** The Leanback video player. */
fun ActivityLauncher.getVideoIntent(context: Context, video: VideoLite): Intent =
    Intent(context, ActivityLBVideo::class.java)
        .putExtra("extra_video", video)

/** The programs of one day; timestamp in seconds (the screen closes without it). */
fun ActivityLauncher.getDayProgramsIntent(context: Context, timestamp: Long): Intent =
    Intent(context, ActivityLBProgramsOneDay::class.java).putExtra("extra_timestamp", timestamp)

/** A whole home section as a grid: the items must be parcelable (programs, videos). */
fun ActivityLauncher.getFullListIntent(context: Context, items: List<*>, title: String?): Intent {
    val list = ArrayList<android.os.Parcelable>()
    for (item in items) {
        if (item is android.os.Parcelable) list.add(item)
    }
    return Intent(context, ActivityLBFullList::class.java)
        .putParcelableArrayListExtra("extra_list", list)
        .putExtra("extra_title", title)
}
