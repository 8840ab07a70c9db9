/*
 * Builds the Intents the app uses to open its own screens and outside viewers, and never starts
 * them, so the caller decides how to launch each one. Every program-detail builder starts from
 * programDetailIntent and then adds extras under string keys, which the receiving activity must
 * read under exactly the same names. viewUriIntent and marketIntent can return null, so callers
 * must check the result before starting it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.SchemeActivity
import elleria.ui.account.activity.ActivityAccount
import elleria.ui.account.activity.ActivityModifyPreference
import elleria.ui.main.ActivitySplashScreen
import elleria.ui.main.MainActivity
import elleria.ui.other.ImageZoomActivity
import elleria.ui.programdetail.ProgramDetailActivity
import elleria.ui.search.ActivitySearch
import elleria.ui.settings.ActivitySettings

/**
 * Builders for app intents. Most add SINGLE_TOP with CLEAR_TOP: an existing instance of the target
 * is brought forward, the activities above it are finished, and it is reused rather than stacked
 * again.
 *
 * The callers name this object AppIntents (unnamed.IntentFactory is the channel picker of
 * IntentFactory.kt), or one of the names of ActivityLauncher.kt.
 */
object AppIntents {

    fun accountIntent(context: Context): Intent {
        return Intent(context, ActivityAccount::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    // Returns null when no activity can handle the intent
    fun viewUriIntent(context: Context, uri: Uri): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return if (!intent.isResolvable(context)) null else intent
    }

    /**
     * The putExtra call compiles only because ImageTemplate matches one of Intent's Parcelable or
     * Serializable overloads, and the zoom screen reads it back under "extra_image_template".
     */
    fun imageZoomIntent(context: Context, imageTemplate: ImageTemplate): Intent {
        return Intent(context, ImageZoomActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("extra_image_template", imageTemplate)
        }
    }

    fun mainIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    fun modifyPreferenceIntent(context: Context): Intent {
        return Intent(context, ActivityModifyPreference::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * The store link is built from Constants.applicationId(), so it points at this app's own
     * listing, and it passes the same resolvability check as viewUriIntent.
     */
    fun marketIntent(context: Context): Intent? {
        val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=${Constants.applicationId()}")
        )
        return if (!intent.isResolvable(context)) null else intent
    }

    /**
     * This Intent has no component or action and only carries the two ids, under the same keys
     * that programBroadcastIntent uses, so one reader handles both.
     */
    fun programIdIntent(programLite: ProgramLite) = Intent().apply {
        putExtra("extra_program_id", programLite.Id)
        putExtra("extra_broadcast_id", programLite.BroadcastId)
    }

    /**
     * A public program id goes under its own key rather than "extra_program_id", and no broadcast
     * id is added.
     */
    fun publicProgramIntent(context: Context, programId: Int): Intent {
        return programDetailIntent(context).apply {
            putExtra("extra_public_program_id", programId)
        }
    }

    /**
     * The signup service extra is written only when it is non-null, so a receiver finds the key
     * absent rather than holding null.
     */
    fun programBroadcastIntent(context: Context, programId: Int, broadcastId: Int, signupService: AppSignupService? = null): Intent {
        return programDetailIntent(context).apply {
            putExtra("extra_program_id", programId)
            putExtra("extra_broadcast_id", broadcastId)
            if (signupService != null) {
                putExtra("signup_service", signupService)
            }
        }
    }

    fun programLiteIntent(context: Context, programLite: ProgramLite): Intent {
        return programDetailIntent(context).apply {
            putExtra("extra_programlite", programLite)
        }
    }

    /**
     * Because this builds on programLiteIntent, the result carries the ProgramLite, the default
     * clear-stack flags and the two start coordinates.
     */
    fun animatedProgramIntent(context: Context, programLite: ProgramLite, animStartX: Int, animStartY: Int): Intent {
        return programLiteIntent(context, programLite).apply {
            putExtra("extra_anim_start_x", animStartX)
            putExtra("extra_anim_start_y", animStartY)
        }
    }

    /**
     * With clearStack false no flags are added, so a new ProgramDetailActivity is stacked even
     * when one already exists. Of the builders here, only publicProgramHideTvShowIntent passes
     * false.
     */
    fun programDetailIntent(context: Context, clearStack: Boolean = true): Intent {
        return Intent(context, ProgramDetailActivity::class.java).apply {
            if (clearStack) {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }

    fun schemeIntent(context: Context): Intent {
        return Intent(context, SchemeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    fun searchIntent(context: Context): Intent {
        return Intent(context, ActivitySearch::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    fun settingsIntent(context: Context): Intent {
        return Intent(context, ActivitySettings::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    fun splashIntent(context: Context): Intent {
        return Intent(context, ActivitySplashScreen::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * This keeps the current detail screen beneath the new one. The hide-button extra is set only
     * here, and always to true.
     */
    fun publicProgramHideTvShowIntent(context: Context, externalProgramId: Int): Intent {
        return programDetailIntent(context, false).apply {
            putExtra("extra_public_program_id", externalProgramId)
            putExtra("extra_program_hide_tvshow_button", true)
        }
    }
}
