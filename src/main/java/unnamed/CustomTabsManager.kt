package unnamed

import android.app.Activity
import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * Binds the screen to the browser's Custom Tabs service while it is started, so that the links
 * it opens show faster; without a browser that offers the service there is no session.
 */
class CustomTabsManager {

    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null
    private var connection: CustomTabsServiceConnection? = null

    fun getSession(): CustomTabsSession? {
        val c = client ?: return null
        return session ?: c.newSession(null).also { session = it }
    }

    fun bind(activity: Activity) {
        if (client != null || connection != null) return
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val conn = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, customTabsClient: CustomTabsClient) {
                client = customTabsClient
                customTabsClient.warmup(0L)
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                client = null
                session = null
            }
        }
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, conn)) {
            connection = conn
        }
    }

    fun unbind(activity: Activity) {
        connection?.let { activity.unbindService(it) }
        connection = null
        client = null
        session = null
    }
}
