package unnamed

import android.content.Context
import android.content.Intent

/**
 * A program's detail for one of its broadcasts (a match's program in the sport calendar): the
 * same intent as IntentFactory3.programBroadcastIntent. The detail screen is named by class name
 * while it is out of the build (part programs).
 */
fun ActivityLauncher.programBroadcastIntent(context: Context, programId: Int, broadcastId: Int): Intent =
    Intent().setClassName(context, "elleria.ui.programdetail.ProgramDetailActivity").apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        putExtra("extra_program_id", programId)
        putExtra("extra_broadcast_id", broadcastId)
    }

/** The sport section's screen: the sport home (SportHomeActivity), on top of the task's own. */
fun ActivityLauncher.newIntent(context: Context): Intent =
    Intent(context, elleria.section.sport.ui.SportHomeActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
