package elleria.section.prg_week.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.k.basemanager.R
import elleria.section.prg_week.PrgWeekManager
import unnamed.Analytics
import unnamed.Navigator as BaseActivity
import unnamed.PrgWeekFragment
import unnamed.ResultsScreen as PrgWeekFragment2
import unnamed.PrgWeekViewModel
import unnamed.WeekButtonFragment

class PrgWeekHomeActivity : BaseActivity() {

    private val viewModel by viewModels<PrgWeekViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowBackgroundDrawable(ColorDrawable(Color.WHITE))
        setContentView(R.layout.activity_prg_week_home)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        setHomeAsUpEnabled()
        // Only on first creation: after a recreation the restored fragment is already shown and
        // the view model still holds its list, so showing again would stack a second fragment.
        if (savedInstanceState == null) {
            // Start onboarding if no cached channels
            val channels = PrgWeekManager.getSavedPrograms(applicationContext)
            // A null and an empty saved list are handled the same way, as a user with no saved
            // channels.
            if (channels == null || channels.isEmpty()) {
                PrgWeekManager.clearCache(applicationContext)
                // The extra defaults to true, so callers that don't set it get the onboarding
                // screen.
                if (intent.getBooleanExtra("extra_display_onboarding", true)) {
                    showFragment(WeekButtonFragment.newInstance(), addToBackStack = false, showAnimation = true)
                } else {
                    showFragment(PrgWeekFragment.newInstance(), addToBackStack = false, showAnimation = true)
                }
            } else {
                // We initialize viewModel with saved programs
                viewModel.filteredPrograms.apply {
                    // Clearing first makes the list match the saved channels exactly instead of
                    // appending duplicates.
                    clear()
                    addAll(channels.toList())
                }
                showFragment(PrgWeekFragment2.newInstance(), addToBackStack = false, showAnimation = true)
            }
        }

        viewModel.getPlatformsLiveData()
    }

    /**
     * Shows a step of the week view in the screen's container; with addToBackStack, back returns to
     * the step before.
     */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean, showAnimation: Boolean) {
        setFragment(fragment, containerId = R.id.container, addToBackStack = addToBackStack, animate = showAnimation)
    }

    /** The onboarding's way to the first step (heading and screen tracking are the fragment's own). */
    fun showFragment(fragment: Fragment, heading: Boolean, shouldTrackScreen: Boolean, enterAnim: Int, exitAnim: Int) {
        setFragment(fragment, containerId = R.id.container, addToBackStack = true)
    }

    /** The next step, over the current one (back returns to it) unless clearBackStack. */
    fun setFragmentWithDefaults(
        fragment: Fragment,
        clearBackStack: Boolean = false,
        addToBackStack: Boolean = true,
        animate: Boolean = false,
        allowStateLoss: Boolean = false,
        enterAnim: Int = 0,
        exitAnim: Int = 0
    ) {
        setFragment(fragment, containerId = R.id.container, addToBackStack = addToBackStack, clearBackStack = clearBackStack)
    }

    /** Starts the week view over (the restart buttons): the step in place of all the others. */
    override fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, clearBackStack: Boolean) {
        setFragment(fragment, containerId = R.id.container, addToBackStack = addToBackStack, clearBackStack = clearBackStack)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Analytics.trackEventFromResource(applicationContext, 2131952288)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
