package elleria.section.prg_week.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.k.basemanager.R
import elleria.section.prg_week.PrgWeekManager
import unnamed.Analytics
import unnamed.BaseActivity
import unnamed.PrgWeekFragment
import unnamed.PrgWeekFragment2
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
                showFragment(PrgWeekFragment2.newInstance(), addToBackStack = false, showAnimation = true)
            }
        }

        viewModel.platformsLiveData
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            Analytics.trackEventFromResource(applicationContext, 2131952288)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
