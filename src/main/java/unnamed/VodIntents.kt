@file:JvmName("VodIntents")

package unnamed

import android.content.Context
import android.content.Intent
import elleria.section.vod.ui.vodfulllist.VodFullListActivity

/**
 * The full list of a VOD format at a provider (VodFullListActivity), as a format header of the VOD
 * home opens it: "format_id", "format_name" and the provider as "extra_vod_provider".
 */
fun ActivityLauncher.titleIntent(context: Context, formatId: Int, formatName: String?, provider: VodProvider): Intent =
    Intent(context, VodFullListActivity::class.java)
        .putExtra("format_id", formatId)
        .putExtra("format_name", formatName)
        .putExtra("extra_vod_provider", provider)
