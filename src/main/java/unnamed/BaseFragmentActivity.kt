package unnamed

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import fr.playsoft.elleria.R

/**
 * Base of the account activities (login, lost password, personal details) and the DNI launcher:
 * one fragment in the layout's R.id.content and an optional toolbar as the action bar.
 */
open class BaseFragmentActivity : BaseActivity() {

    fun getFragmentManagerCompat(): FragmentManager = supportFragmentManager

    /**
     * Makes the layout's R.id.toolbar (when there is one) the action bar, titled with the string
     * resource; showHome adds the up button.
     */
    open fun setupToolbar(titleRes: Int, showHome: Boolean) {
        findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
        setTitleRes(titleRes, showHome)
    }

    /**
     * Puts the fragment in R.id.content in place of the one there, tagged "content" (the second
     * argument is addToBackStack, as the week view's calls name it): with addToBackStack, back
     * brings the one before again. showHome adds the up button to the action bar.
     */
    open fun showFragment(fragment: Fragment, addToBackStack: Boolean, showHome: Boolean) {
        if (isFinishing || supportFragmentManager.isStateSaved) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.replace(R.id.content, fragment, "content")
        transaction.commit()
        if (showHome) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }
}
