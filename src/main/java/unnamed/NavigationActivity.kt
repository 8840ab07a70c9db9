/*
 * Turns a section id into something to show. createFragment asks a SectionRegistry, taken from the
 * Koin container, for the section's object, and may swap it for the parent menu section's object.
 * openSection then dispatches on the object's type: dialog fragments are shown, Intents are
 * started, and plain Fragments are returned for the caller to place, each logged as a
 * visited_section_menu event. When nothing is created, the ids alertview and link get special
 * handling and any other id shows a snackbar. getContentFragment looks up the fragment tagged
 * content.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.get
import elleria.library.model.init.NavigationCommon

open class NavigationActivity : BaseActivity() {

    /**
     * Returns null when no fragment with the content tag is in the support fragment manager.
     */
    protected fun getContentFragment(): Fragment? {
        val fm = supportFragmentManager
        return fm.findFragmentByTag("content")
    }

    /**
     * Negative-button listener for the alertview dialog; the button index is ignored.
     */
    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    protected fun openSection(sectionId: String, str: String?, filterFailedAction: NavigationCommon.FilterCommon.FailAction?, onPositiveClickListener: DialogInterface.OnClickListener?): Fragment? {
        // This branch runs only when no object was created; apart from the recursive call for an
        // empty label, each path yields null.
        val createFragment = createFragment(applicationContext, sectionId) ?: return if (sectionId == "alertview") {
            // Without both a fail action and a listener, alertview does nothing.
            if (filterFailedAction != null && onPositiveClickListener != null) {
                // An empty label skips the dialog and opens the action's button id as another
                // section with the same listener, so Button must be non-null here.
                if (TextUtils.isEmpty(filterFailedAction.Label)) {
                    return openSection(filterFailedAction.Button!!.Id, null, null, onPositiveClickListener)
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage(filterFailedAction.Label)
                    // An empty button label falls back to the platform OK string, e.g. Label ""
                    // shows OK.
                    builder.setPositiveButton(if (TextUtils.isEmpty(filterFailedAction.Button!!.Label)) getString(android.R.string.ok) else filterFailedAction.Button!!.Label, onPositiveClickListener)
                    builder.setNegativeButton(android.R.string.cancel, ::dismissDialog)
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            }
            null
        } else if (sectionId == "link") {
            // A null or empty str opens nothing.
            if (!TextUtils.isEmpty(str)) {
                DialogsAndLinks.openUri(this, Uri.parse(str))
            }
            null
        } else {
            // Any other id with no created object shows a short snackbar on the window's decor
            // view.
            Snackbar.make(getWindow().decorView, R.string.error_navigation_section_not_found, Snackbar.LENGTH_SHORT).show()
            null
        }
        // Dialog fragments are shown here rather than returned, so the caller gets null.
        if (createFragment is androidx.fragment.app.DialogFragment) {
            AnalyticsBase.analytics.trackEvent("visited_section_menu", sectionId)
            showDialog(createFragment as androidx.fragment.app.DialogFragment)
            return null
        } else if (createFragment is Intent) {
            AnalyticsBase.analytics.trackEvent("visited_section_menu", sectionId)
            // Only customguide and account intents get a signup service: the one from this
            // activity's launching intent, or a copy of the default with source BOUTON-MENU.
            if (sectionId == "customguide" || sectionId == "account") {
                var signupService: AppSignupService? = getIntent().getParcelableExtra("signup_service")

                if (signupService == null) {
                    signupService = LoginConstants.SERVICE_LOGIN_DEFAULT.copy(source = "BOUTON-MENU")
                }
                (createFragment as Intent).putExtra("signup_service", signupService)
            }
            startActivity(createFragment as Intent?)
            return null
        } else if (createFragment !is Fragment) {
            return null
        } else {
            AnalyticsBase.analytics.trackEvent("visited_section_menu", sectionId)
            return createFragment as Fragment
        }
    }

    // Creates the section's screen; a section listed under a parent menu entry opens through its parent instead
    private fun createFragment(context: Context, sectionId: String): Any? {
        // The cast requires the application context to implement ComponentCallbacks for Koin's
        // get.
        val sectionRegistry: SectionRegistry = (context.applicationContext as ComponentCallbacks).get()
        val section = sectionRegistry.getSection(sectionId)
        var createFragment: Any? = if (section != null) section.createFragment(this, sectionId, null)
        else null

        if (createFragment != null) {
            // The parent redirect is only considered when the section itself produced an object;
            // menu items come from the navigation section returned for 1.
            val navigationSection: NavigationCommon.NavigationSection? = NavigationSections.getNavigationSection(1)
            if (navigationSection != null) {
                val findMenuItem = navigationSection.findMenuItem(context, sectionId)
                if (findMenuItem != null && findMenuItem.parentSectionId != null) {
                    val extras = getIntent().extras
                    // If the parent section is unregistered the child's object is kept, but if the
                    // parent yields null the result becomes null.
                    val section2 = sectionRegistry.getSection(findMenuItem.parentSectionId!!)
                    if (section2 != null) {
                        createFragment = section2.createFragment(this,
                            findMenuItem.parentSectionId, null)

                        if (createFragment != null) {
                            // The child id reaches the parent's screen as
                            // extra_selected_section_id.
                            if (createFragment is Intent) {
                                (createFragment as Intent).putExtra("extra_selected_section_id", sectionId)
                            } else {
                                // Anything not an Intent is cast to Fragment, so the parent
                                // section must produce one of these two types; existing arguments
                                // are kept and extended, with the activity extras nested under
                                // extra_more_extras.
                                var args: Bundle? = (createFragment as Fragment).arguments
                                if (args == null) {
                                    args = Bundle()
                                }
                                if (extras != null) {
                                    args.putBundle("extra_more_extras", extras)
                                }
                                args.putString("extra_selected_section_id", sectionId)
                                (createFragment as Fragment).arguments = args
                            }
                        }
                    }
                }
            }
        }
        return createFragment
    }
}
