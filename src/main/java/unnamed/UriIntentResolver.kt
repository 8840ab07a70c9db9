/*
 * Provides a newsletter section that never matches a URI and has no data. Both the fragment and
 * the intent try openNewsletters first and fall back to the newsletters link.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

class UriIntentResolver : SectionRegistry.SectionComponent {
    override fun createFragment(activityBaseAppCompat: BaseActivity, sectionId: String?, uri: Uri?): Any? = activityBaseAppCompat.openNewsletters(true) ?: activityBaseAppCompat.getNewslettersLink()
    override fun getTitleResId(sectionId: String): Int = R.string.section_title_newsletter
    override fun matchesUri(uri: Uri): Boolean {
        return false
    }

    override fun createData(): Any? = null

    override fun createIntent(activity: Activity, sectionId: String?, uri: Uri): Intent? {
        // as? yields null when the result is not an Intent, so that case gives no intent.
        return (activity.openNewsletters() ?: activity.getNewslettersLink()) as? Intent
    }
}
