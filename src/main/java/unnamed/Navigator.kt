/*
 * Base activity that gives subclasses snackbar helpers, a themed window background, status and
 * navigation bar colours, and fragment swapping. onCreate paints the window with the colour of
 * getThemeRes, which subclasses may override. When the launch intent carries a shortcut id,
 * onCreate also records a shortcut-opened event. replaceFragment goes through setFragment and
 * animates only when the fragment is pushed onto the back stack.
 */
package unnamed

import android.content.pm.ShortcutManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import org.koin.android.ext.android.inject

open class Navigator : BaseActivity() {
    /**
     * Koin's inject resolves the AdManager lazily, on first access.
     */
    protected val service: AdManager by inject()

    open fun showInfoSnackbar(view: View, str: String, i: Int) {
        SnackbarHelper.showSnackbar(this, ViewStyles.INFO, view, str, i)
    }

    open fun showWarningSnackbar(view: View, str: String, i: Int) {
        SnackbarHelper.showSnackbar(this, ViewStyles.WARNING, view, str, i)
    }

    open fun showSnackbar(view: View, str: String, i: Int) {
        // Passes -1 where the other two helpers pass a ViewStyles value.
        SnackbarHelper.showSnackbar(this, -1, view, str, i)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setWindowBackground(ColorDrawable(getThemeColor(getThemeRes())))
        if (bundle != null && bundle.containsKey("lastOrientation")) {
            bundle.getInt("lastOrientation")
            val orientation = resources.configuration.orientation
        }
        if (intent.hasExtra("extra_shortcut_id")) {
            val shortcutEnumValue = intent.getStringExtra("extra_shortcut_id")
            ShortcutEvent.track(this, ShortcutEvent.OPENED, shortcutEnumValue)
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        if (isChangingConfigurations) {
            // The orientation is saved only for configuration changes, not when the activity is
            // stopped for other reasons.
            bundle.putInt("lastOrientation", resources.configuration.orientation)
        }
    }

    open fun getThemeRes(): Int {
        return ViewStyles.DEFAULT
    }

    open fun reportShortcut(str: String?) {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices skip the report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            (getSystemService("shortcut") as ShortcutManager).reportShortcutUsed(str)
        }
    }

    open fun setFragment(
        fragment: Fragment,
        containerId: Int = ContainerIds.CONTENT,
        addToBackStack: Boolean = true,
        clearBackStack: Boolean = false,
        animate: Boolean = false,
        enterAnim: Int = AnimationRes.ENTER,
        exitAnim: Int = AnimationRes.EXIT
    ) {
        // No transaction runs while finishing or when the fragment state is already saved. Any
        // exception is printed and the swap is dropped.
        if (!isFinishing && !supportFragmentManager.isStateSaved) {
            try {
                val transaction = supportFragmentManager.beginTransaction()
                if (animate) {
                    transaction.setCustomAnimations(enterAnim, exitAnim)
                }
                if (clearBackStack) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name the whole back stack
                    // is emptied, and the new fragment is not added to it.
                    supportFragmentManager.popBackStack(null, 1)
                } else if (addToBackStack) {
                    // Pops the most recent entry for the same class, inclusive, along with
                    // everything above it. For example, stack A,B,C with a new B becomes A, and
                    // then B is added, giving A,B.
                    supportFragmentManager.popBackStack(fragment.javaClass.name, 1)
                    // The back stack entry is named by the fragment's class name, the same name
                    // passed to popBackStack just above.
                    transaction.addToBackStack(fragment.javaClass.name)
                }
                // Every fragment placed through this method gets the same tag, "content".
                transaction.replace(containerId, fragment, "content")
                transaction.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, clearBackStack: Boolean) {
        // The animation follows addToBackStack, so the default ENTER and EXIT animations play only
        // for pushes.
        setFragment(fragment, addToBackStack = addToBackStack, clearBackStack = clearBackStack, animate = addToBackStack)
    }

    open fun applyNavigationBarColor(color: Int) {
        window.navigationBarColor = color
    }

    open fun applyStatusBarColor(color: Int) {
        window.statusBarColor = color
    }
}
