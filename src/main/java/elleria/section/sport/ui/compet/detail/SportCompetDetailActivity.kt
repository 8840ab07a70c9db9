/*
 * Shows one competition's detail screen as tabs over a ViewPager, with a floating button that
 * opens the filter dialog of the current page. onCreate reads the parcelled competition and the
 * timestamp from the intent, builds the SportPagerAdapter, and wires up the tabs, the button and a
 * page listener. The lateinit views are assigned in onCreate, so the other methods depend on it
 * having run first. refreshFabAndAppBar runs on every page change and whenever fragments resume,
 * and it shows the button only when the current page is an enabled filter host.
 */
package elleria.section.sport.ui.compet.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.k.basemanager.R

import unnamed.BaseActivity
import unnamed.FilterHost
import unnamed.SportCompetLite
import unnamed.SportPagerAdapter
import unnamed.TabSelectionListener

class SportCompetDetailActivity : BaseActivity() {
    private lateinit var fab: FloatingActionButton
    private lateinit var viewpager: ViewPager
    private lateinit var appBar: AppBarLayout

    private fun showFilterDialog(view: View) {
        // The cast depends on the adapter installed in onCreate. If the current page is a
        // FilterHost but returns no filter, nothing is shown.
        val currentFragment = (viewpager.adapter as SportPagerAdapter).getFragment(viewpager.currentItem)
        if (currentFragment is FilterHost) {
            val filter = currentFragment.getFilter()
            // Comparing against the fragment already registered under this tag skips show() when
            // that same dialog is already attached, so it is not added a second time.
            if (filter != null
                    && supportFragmentManager.findFragmentByTag("sport_dialog_filter") != filter) {
                filter.show(supportFragmentManager, "sport_dialog_filter")
            }
        }
    }

    fun refreshFabAndAppBar() {
        val fragment = (viewpager.adapter as SportPagerAdapter).getFragment(viewpager.currentItem)
        if (fragment is FilterHost && fragment.isEnabled) {
            fab.show()
        } else {
            fab.hide()
        }
        // The app bar is expanded on every refresh, so switching pages brings the header back into
        // view.
        appBar.setExpanded(true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The non-null cast throws if the extra is missing, so any intent that launches this
        // screen must carry it.
        val competLite = intent?.extras?.getParcelable<SportCompetLite>("extra_sport_compet_lite") as SportCompetLite
        setContentView(R.layout.activity_tabs_sport)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(com.batch.android.R.id.title)
        setSupportActionBar(toolbar)
        setupToolbar()
        toolbarTitle.text = competLite.label

        val tabs = findViewById<TabLayout>(R.id.tabs)
        viewpager = findViewById(R.id.viewpager)
        val timestamp = intent?.getLongExtra("extra_timestamp", 0)
        val adapter = SportPagerAdapter(applicationContext, supportFragmentManager, competLite, timestamp)
        viewpager.adapter = adapter
        tabs.removeAllTabs()
        tabs.setupWithViewPager(viewpager, true)
        tabs.addOnTabSelectedListener(TabSelectionListener(adapter))
        appBar = findViewById(R.id.appbar)
        fab = findViewById<FloatingActionButton>(R.id.fab).also {
            it.setOnClickListener { view -> showFilterDialog(view as View) }
        }

        viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                refreshFabAndAppBar()
            }
        })
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        refreshFabAndAppBar()
    }
}
