package unnamed

import androidx.fragment.app.Fragment

/**
 * Base of the billing, newsletters, onboarding and custom guide screens: a [Navigator] (theme
 * background from getThemeRes, snackbars, fragment swapping) whose screens put their fragment in a
 * container.
 */
open class BaseActivity2 : Navigator() {

    /**
     * Replaces the fragment in the container (tagged "content"); it goes on the back stack when
     * addToBackStack is true.
     */
    open fun setFragmentWithDefaults(fragment: Fragment, containerId: Int, addToBackStack: Boolean) {
        setFragment(fragment, containerId = containerId, addToBackStack = addToBackStack)
    }

    /**
     * Replaces the fragment in the activity's content frame; allowBack puts it on the back stack.
     */
    open fun setFragment(fragment: Fragment, allowBack: Boolean) {
        setFragment(fragment, addToBackStack = allowBack)
    }
}
