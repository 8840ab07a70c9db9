/*
 * Builds the screen for a section looked up through SectionRegistry. A "slideshow" section whose
 * URI ends in a positive number opens that slideshow. Any other section opens the main screen,
 * with the section id passed along as an extra.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

class SectionDeepLinkHandler : SectionRegistry.SectionComponent {
    override fun matchesUri(uri: Uri): Boolean {
        return false
    }

    override fun createIntent(
        activity: Activity,
        sectionId: String?,
        uri: Uri
    ): Intent {
        // With section id "slideshow" and a URI ending in "42", slideshowId is 42. A non-numeric
        // last segment, or any other section, gives -1.
        val slideshowId =
            if ("slideshow" == sectionId) IntParser.parse(
                uri.lastPathSegment,
                -1
            ) else -1
        var intent: Intent? = null
        if (slideshowId > 0) {
            intent = ActivityLauncher.slideShowIntent(activity, slideshowId)
        }
        // Also reached when slideShowIntent returns null, so a slideshow that cannot be opened
        // falls back to the main screen.
        if (intent == null) {
            intent = ActivityLauncher.mainIntent(activity)
            intent.putExtra("extra_section_id", sectionId)
        }
        return intent
    }

    override fun createFragment(
        activityBaseAppCompat: BaseActivity,
        sectionId: String?,
        uri: Uri?
    ) = SlideshowListFragment.create()

    override fun getTitleResId(sectionId: String) = 2131231669

    override fun createData(): Any? = null
}
