/*
 * Accepts deep-link intents and passes each incoming link URI to the Adjust SDK, both when the
 * activity is created and when a new intent reaches the existing instance. Scheme support is
 * decided by the companion's isSupportedScheme, which needs no instance.
 */
package elleria.ui

import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import unnamed.BaseSchemeActivity

class SchemeActivity : BaseSchemeActivity() {

    override fun isSchemeSupported(scheme: String) = isSupportedScheme(scheme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { Adjust.appWillOpenUrl(it, applicationContext) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intent.data?.let { Adjust.appWillOpenUrl(it, applicationContext) }
    }

    companion object {

        fun isSupportedScheme(scheme: String): Boolean {
            // This is an exact, case-sensitive match against three literal schemes.
            return scheme == "tl" || scheme == "elleria-android" || scheme == "elleria"
        }
    }
}
