package unnamed

import android.content.Context
import android.content.Intent
import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.other.ImageZoomActivity

/**
 * The detail screens' intents that the person and slideshow links open, as extensions of the app's intents
 * object (IntentFactory in the other version: ActivityLauncher here).
 */

/** The full-screen image of a template (a person's photo). */
fun ActivityLauncher.imageZoomIntent(context: Context, imageTemplate: ImageTemplate): Intent {
    return Intent(context, ImageZoomActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        putExtra("extra_image_template", imageTemplate)
    }
}

/**
 * The program detail of a program; the screen is named by class name (its part, programs, brings
 * it into the build).
 */
fun ActivityLauncher.programLiteIntent(context: Context, programLite: ProgramLite): Intent {
    return Intent().setClassName(context, "elleria.ui.programdetail.ProgramDetailActivity").apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        putExtra("extra_programlite", programLite)
    }
}

/** The slideshow of an id of the gallery API. */
fun ActivityLauncher.slideShowIntent(context: Context, slideShowId: Int): Intent {
    return Intent(context, elleria.section.slideshow.ui.detail.SlideShowActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        putExtra(SlideShowActivity.EXTRA_SLIDESHOW_URL, SlideShowApi.getSlideShowUrl(slideShowId))
    }
}
