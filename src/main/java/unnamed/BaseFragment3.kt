/*
 * Base fragment that throttles refreshes: refreshIfVisible runs on each resume and calls the
 * subclass hook shouldRefresh, recording the time only when the hook returns true. A flag saved
 * across configuration changes makes the first resume after a recreation skip the refresh, and is
 * then cleared. Info, warning and error messages go to the hosting activity when it is a Navigator
 * and are dropped otherwise.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import org.koin.android.ext.android.getKoin

abstract class BaseFragment3 : HostedFragment() {

    protected lateinit var mAppContext: Context

    protected val analytics: AdManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get()
    }

    private val preferences: Preferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get()
    }

    private var lastRefreshTime = 0L

    private var changingConfig = false

    protected fun showInfoMessage(view: View, message: String, duration: Int) {
        (activity as? Navigator)?.showInfoSnackbar(view, message, duration)
    }

    protected fun showWarningMessage(view: View, message: String, duration: Int) {
        (activity as? Navigator)?.showWarningSnackbar(view, message, duration)
    }

    protected fun showErrorMessage(view: View, message: String, duration: Int) {
        (activity as? Navigator)?.showSnackbar(view, message, duration)
    }

    override fun onAttach(context: Context) {
        mAppContext = context.applicationContext
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        activity?.invalidateOptionsMenu()
        savedInstanceState?.apply {
            changingConfig = getBoolean(KEY_EXTRA_IS_CHANGING_CONFIG, false)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
        // Cleared after the refresh check, so only the first resume after a configuration change
        // is skipped.
        changingConfig = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag is written only when the activity is being recreated for a configuration
        // change; otherwise the key is absent and onCreate reads false.
        if (activity?.isChangingConfigurations == true) {
            outState.putBoolean(KEY_EXTRA_IS_CHANGING_CONFIG, true)
        }
        super.onSaveInstanceState(outState)
    }

    fun refreshIfVisible() {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: with lastRefreshTime 1000 and now 1400, the 400 ms gap fails the > 500 test and
        // nothing happens; at 1501 it passes.
        if (!changingConfig && isAdded && !isHidden && currentTimeMillis - lastRefreshTime > 500) {
            if (shouldRefresh()) {
                lastRefreshTime = currentTimeMillis
            }
        }
    }

    protected open fun shouldRefresh(): Boolean {
        return false
    }

    interface Refreshable {
        fun refresh()
    }

    companion object {
        private const val KEY_EXTRA_IS_CHANGING_CONFIG = "extra_changing"
    }
}
