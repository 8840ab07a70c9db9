package unnamed

import androidx.browser.customtabs.CustomTabsSession

/** A screen that keeps a Custom Tabs session, which the links it opens use (DialogsAndLinks). */
interface CustomTabsProvider {
    fun getCustomTabsSession(): CustomTabsSession?
}
