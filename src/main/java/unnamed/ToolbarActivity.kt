package unnamed

import androidx.appcompat.widget.Toolbar

/**
 * Base of the screens with their own Toolbar in the layout (search, the VOD full list): the
 * toolbar becomes the action bar, with the home button going up (BaseActivity handles it).
 */
open class ToolbarActivity : BaseActivity() {

    /** The layout's toolbar of that id, or null when the layout has none. */
    fun findToolbar(id: Int): Toolbar? = findViewById(id)

    /** Shows the toolbar and makes it the action bar, with the up button; a null toolbar changes nothing. */
    open fun setToolbar(toolbar: Toolbar?) {
        if (toolbar != null) {
            toolbar.visibility = android.view.View.VISIBLE
            setSupportActionBar(toolbar)
            setHomeAsUpEnabled(true)
        }
    }

    /** Shows or hides the action bar's up button. */
    fun setHomeAsUpEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }
}
