/*
 * Shows the sign-in flow while the account manager reports no connected user, and swaps in
 * AboutFragment once one is connected. onStart decides: connected users go straight to
 * AboutFragment; otherwise sign-in is launched automatically once, and later starts reveal a
 * button that relaunches it. Login and logout broadcasts are listened to only between onStart and
 * onStop.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.batch.android.R
import elleria.library.manager.BaseAccountManager
import androidx.transition.TransitionManager
import unnamed.BroadcastRegistrar as BroadcastUtils

class AccountFragment : BaseFragment() {

    private lateinit var button: Button
    /**
     * Either registered action, logout included, replaces this screen with AboutFragment.
     */
    private val authReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            showHomeContent()
        }
    }

    /**
     * Safe calls make this a no-op while the fragment has no activity.
     */
    private fun showHomeContent() {
        activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.content, AboutFragment.newInstance())
            ?.commit()
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View? =
        inflater.inflate(2131624110, parent, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        button = view.findViewById(com.k.basemanager.R.id.button)
        setHostTextRes(2131951618, true)
    }

    override fun onStart() {
        super.onStart()

        // Repeated here so the host text is set again on every start, not only when the view is
        // built.
        setHostTextRes(2131951618, true)

        if (!BaseAccountManager.getInstance().isConnected(appContext)) {
            // After the automatic launch, a return to this fragment while still signed out shows
            // the button instead of relaunching sign-in in a loop.
            if (loginLaunched.not()) {
                startActivityForResult(
                    BaseAccountManager.getInstance().getIntentForItem(requireContext(), Constants.defaultSignupService),
                    1337
                )
                loginLaunched = true
            } else {
                val root: ViewGroup = button.parent as ViewGroup
                TransitionManager.beginDelayedTransition(root)
                button.show()
                button.setOnClickListener {
                    startActivityForResult(
                        BaseAccountManager.getInstance().getIntentForItem(requireContext(), null),
                        1337
                    )
                }
            }
        } else {
            showHomeContent()
        }
        BroadcastUtils.registerReceivers(appContext, authReceiver, "action_login", "action_logout")
    }

    override fun onStop() {
        BroadcastUtils.unregisterReceiver(appContext, authReceiver)
        super.onStop()
    }

    companion object {
        fun newInstance(): AccountFragment = AccountFragment()
    }

    private var loginLaunched = false
}
