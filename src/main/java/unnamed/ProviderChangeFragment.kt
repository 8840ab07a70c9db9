/*
 * Navigation-menu fragment that reloads its content when an "action_provider_change" broadcast
 * arrives and maps child fragment classes to menu item keys for highlighting. The receiver is
 * registered in onViewCreated and unregistered in onDestroyView, so reloads only happen while a
 * view exists. Key lookup defers to the parent first and only falls back to class-name matching
 * when the parent yields nothing.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment

class ProviderChangeFragment : NavigationMenuFragment() {
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action comparison ignores case and does not fail on a null action, because the
            // literal is the receiver of equals.
            if ("action_provider_change".equals(intent.action, ignoreCase = true)) {
                reloadContent()
            }
        }
    }

    override fun menuItemIdFor(fragment: Fragment): String? {
        var result: String? = super.menuItemIdFor(fragment)
        // Matching uses simple class names, so a subclass of a listed fragment has a different
        // name and is not matched; two classes can share a key, as both box list variants map to
        // "box".
        if (TextUtils.isEmpty(result)) {
            val sName: String = fragment.javaClass.simpleName
            if (sName == SlideshowListFragment::class.java.simpleName) {
                result = "slideshow"
            } else if (sName == NewsFragment::class.java.simpleName) {
                result = "news"
            } else if (sName == ReplayHomeFragment::class.java.simpleName) {
                result = "replay"
            } else if (sName == VideoHomeFragment::class.java.simpleName) {
                result = "video"
            } else if (sName == SportHomeFragment::class.java.simpleName) {
                result = "sport"
            } else if (sName == VodHomeProvider::class.java.simpleName) {
                result = "netflix"
            } else if (sName == PrimeVideoProvider::class.java.simpleName) {
                result = "prime_video"
            } else if (sName == EventListFragment::class.java.simpleName) {
                result = "events"
            } else if (sName == BoxListFragment::class.java.simpleName ||
                    sName == BoxSplitListFragment::class.java.simpleName
            ) {
                result = "box"
            } else if (sName == ProviderListFragment::class.java.simpleName) {
                result = "provider"
            } else if (sName == BookmarksFragment::class.java.simpleName) {
                result = "reminders"
            } else if (sName == TitledFragment::class.java.simpleName) {
                result = "newsletters"
            }
            // setSelectedMenuItem is only reached with a non-empty key; unmatched classes return the
            // parent's empty result.
            if (!TextUtils.isEmpty(result)) {
                setSelectedMenuItem(result ?: "")
            }
        }
        return result
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated, so each view lifetime registers and
        // releases the receiver exactly once.
        BroadcastRegistrar.unregisterReceiver(appContext, receiver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BroadcastRegistrar.registerReceiver(appContext, receiver, "action_provider_change")
    }
}
