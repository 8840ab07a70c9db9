package elleria.section.prg_week.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.k.basemanager.R
import elleria.section.prg_week.PrgWeekManager
import unnamed.Analytics
import unnamed.AnimationRes
import unnamed.BaseActivity
import unnamed.PrgWeekFragment
import unnamed.ResultsScreen
import unnamed.PrgWeekViewModel
import unnamed.WeekButtonFragment

class PrgWeekHomeActivity : BaseActivity() {

    private val viewModel by viewModels<PrgWeekViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowBackground(ColorDrawable(Color.WHITE))
        setContentView(2131623944)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        setupActionBar()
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
                showFragment(ResultsScreen.newInstance(), addToBackStack = false, showAnimation = true)
            }
        }

        viewModel.getPlatformsLiveData()
    }

    /**
     * Shows a step of the week view in the screen's container; with addToBackStack, back returns to
     * the step before.
     */
    override fun showFragment(fragment: Fragment, addToBackStack: Boolean, showAnimation: Boolean) {
        setStep(fragment, addToBackStack = addToBackStack, animate = showAnimation)
    }

    /** The onboarding's way to the first step (heading and screen tracking are the fragment's own). */
    fun showFragment(fragment: Fragment, heading: Boolean, shouldTrackScreen: Boolean, enterAnim: Int, exitAnim: Int) {
        setStep(fragment, addToBackStack = true)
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
        setStep(fragment, addToBackStack = addToBackStack, clearBackStack = clearBackStack)
    }

    /** Starts the week view over (the restart buttons): the step in place of all the others. */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, clearBackStack: Boolean) {
        setStep(fragment, addToBackStack = addToBackStack, clearBackStack = clearBackStack)
    }

    /**
     * Puts the step in R.id.container, tagged "content". clearBackStack empties the back stack
     * first; otherwise addToBackStack stacks it once (under its class name) over the step before.
     */
    private fun setStep(fragment: Fragment, addToBackStack: Boolean, clearBackStack: Boolean = false, animate: Boolean = false) {
        val manager = supportFragmentManager
        if (isFinishing || manager.isStateSaved) return
        val transaction = manager.beginTransaction()
        if (animate) transaction.setCustomAnimations(AnimationRes.ENTER, AnimationRes.EXIT)
        if (clearBackStack) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else if (addToBackStack) {
            manager.popBackStack(fragment.javaClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.replace(R.id.container, fragment, "content").commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Analytics.trackEventFromResource(applicationContext, 2131952288)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
