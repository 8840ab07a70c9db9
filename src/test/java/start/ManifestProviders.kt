package start

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.facebook.FacebookSdk
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Android creates the content providers of the manifest (Picasso's, androidx.startup's for WorkManager,
 * the process lifecycle's) when it starts the app; Robolectric doesn't. The start command and the tests
 * that run screens call this, as the host would.
 */
object ManifestProviders {
    @Suppress("UNCHECKED_CAST")
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        // The Facebook SDK (its FacebookInitProvider) reaches no outside server here: its graph host is this
        // machine and its background work (settings, events) is not run.
        FacebookSdk.setExecutor { }
        FacebookSdk.setFacebookDomain("localhost")
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers ?: return
        for (info in providers) {
            val type = Class.forName(info.name) as Class<ContentProvider>
            Robolectric.buildContentProvider(type).create(info)
        }
    }
}
