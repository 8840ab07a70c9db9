package unnamed

import androidx.fragment.app.FragmentManager

/**
 * Base of the account activities (login, lost password, personal details) and the DNI launcher:
 * one fragment in the layout's R.id.content (BaseActivity.showFragment) and an optional toolbar as
 * the action bar (BaseActivity.setupToolbar).
 */
open class BaseFragmentActivity : BaseActivity() {

    fun getFragmentManagerCompat(): FragmentManager = supportFragmentManager
}
