package unnamed

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import elleria.section.prg_week.library.api.APIPrgWeekService
import elleria.section.prg_week.ui.PrgWeekHomeActivity
import org.koin.android.ext.android.get

/**
 * The "program_week" section (the week view: pick one's platforms, swipe the week's programs,
 * get one's list), registered at the application's start. Its screen is [PrgWeekHomeActivity],
 * opened by its deep link (elleria://program_week through SchemeActivity), by a menu entry of the
 * section and by the week view's banner (PrgWeekManager); [PrgWeekViewModel] reads its [service].
 */
class PrgWeekComponent(private val application: Application) : SectionRegistry.SectionComponent {

    /** The week view's API (prgWeekModule). */
    val service: APIPrgWeekService by lazy { application.get<APIPrgWeekService>() }

    override fun createData(): APIPrgWeekService = service

    override fun getTitleResId(sectionId: String): Int = -1

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent =
        Intent(activity, PrgWeekHomeActivity::class.java)

    /** The section opens in its own screen: the main screen starts this intent. */
    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any =
        createIntent(activityBaseAppCompat, sectionId, uri ?: Uri.EMPTY)

    /** Only its own deep link (by the section's id) opens it. */
    override fun matchesUri(uri: Uri): Boolean = false
}
