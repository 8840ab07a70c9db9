package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService

/**
 * Opens web links in a Custom Tab (androidx.browser) when a browser on the device offers the
 * Custom Tabs service.
 */
object CustomTabActivityHelper {

    /**
     * Launches [customTabsIntent] for [uri]. Returns false, opening nothing, when no installed
     * browser supports Custom Tabs, so the caller can fall back to a plain view intent.
     */
    @JvmStatic
    fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri): Boolean {
        val serviceIntent = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val providers = activity.packageManager.queryIntentServices(serviceIntent, 0)
        if (providers.isEmpty()) return false
        customTabsIntent.intent.setPackage(providers[0].serviceInfo.packageName)
        customTabsIntent.launchUrl(activity, uri)
        return true
    }
}
