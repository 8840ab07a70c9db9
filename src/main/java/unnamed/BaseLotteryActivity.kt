package unnamed

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

/**
 * The lottery's screens: the section's window background and toolbar, and colours by resource.
 */
open class BaseLotteryActivity : BaseActivity() {

    /** The section the screen belongs to, as the analytics and the drawer name it. */
    var sectionName: String? = null
        private set

    /** The section's logo, shown as the toolbar's image when the page has no title. */
    var logoResource: Int = 0
        private set

    fun setSectionName(name: String) {
        sectionName = name
    }

    fun setLogoResource(resId: Int) {
        logoResource = resId
    }

    /** The section's look: its art as the window's background. */
    fun applyTheme(backgroundRes: Int) {
        setWindowBackground(backgroundRes)
    }

    fun setWindowBackground(resId: Int) {
        setWindowBackgroundRes(resId)
    }

    /** The toolbar's up button, with no title of its own (the pages show theirs). */
    fun setupToolbarHome() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    fun getColorStateListCompat(resId: Int): ColorStateList =
        ContextCompat.getColorStateList(this, resId) ?: ColorStateList.valueOf(getColorCompat(resId))
}
