/*
 * Shows a single button that fades and scales in after a delay and opens the programme-week home
 * screen in the hosting activity. shouldRefresh records a screen view whenever the fragment is
 * attached.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.k.basemanager.R
import elleria.section.prg_week.ui.PrgWeekHomeActivity
import unnamed.PrgWeekFragment as HomeScreen

class WeekButtonFragment : BaseFragment3() {

    private fun openPrgWeekHome(view: View) {
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // PrgWeekHomeActivity.
        with(requireActivity() as PrgWeekHomeActivity) {
            showFragment(
                HomeScreen.newInstance(),
                heading = false,
                shouldTrackScreen = true,
                enterAnim = 2130772020,
                exitAnim = 2130772023
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?
    ) = inflater.inflate(2131624118, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // If the layout has no button, nothing is wired up and no animation runs.
        val weekButton = view.findViewById<View>(R.id.button) ?: return

        weekButton.setOnClickListener { openPrgWeekHome(it) }

        weekButton.apply {
            // Only scaleX and alpha start at 0, so the button widens and fades in while scaleY
            // animates from its current value. The animation starts after one second and lasts 300
            // ms.
            scaleX = 0f
            alpha = 0f
            animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).setStartDelay(1000).start()
        }
    }

    override fun shouldRefresh(): Boolean {
        // A detached fragment tracks nothing and returns false.
        val activity =
            activity ?: return false
        AnalyticsTracker.trackScreenFromResource(
            activity,
            2131952426
        )
        return true
    }

    companion object {
        fun newInstance() = WeekButtonFragment()
    }
}
