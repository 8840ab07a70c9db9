package unnamed

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite

/**
 * Host of the program detail screen: shows a [ProgramDetailFragment] built from the launching
 * intent (a lite program, a program and broadcast id pair, or a public program id), and replaces it
 * when a new intent reaches the reused activity.
 */
abstract class BaseProgramDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_actionbar)
        setHomeAsUpEnabled()
        // A restored activity keeps the fragment that the fragment manager brings back.
        if (savedInstanceState == null) {
            showDetail(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showDetail(intent)
    }

    /**
     * Returns false, and shows nothing, when the intent names no program.
     */
    protected fun showDetail(intent: Intent): Boolean {
        val fragment = createDetailFragment(intent) ?: run {
            finish()
            return false
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, fragment, FRAGMENT_TAG)
            .commitAllowingStateLoss()
        return true
    }

    private fun createDetailFragment(intent: Intent): Fragment? {
        val signup: AppSignupService? = intent.getParcelableExtra("signup_service")
        val lite: ProgramLite? = intent.getParcelableExtra(ProgramDetailBaseFragment.EXTRA_PROGRAMLITE)
        if (lite != null) {
            return ProgramDetailFragment.newFromLite(lite, signup)
        }
        val publicId = intent.getIntExtra("extra_public_program_id", 0)
        if (publicId > 0) {
            // A program opened from its TV show's page hides the button back to the show.
            val hideTvShow = intent.getBooleanExtra("extra_program_hide_tvshow_button", false)
            return ProgramDetailFragment.newPublicInstance(publicId, hideTvShow, signup)
        }
        val programId = intent.getIntExtra(ProgramDetailBaseFragment.EXTRA_PROGRAM_ID, 0)
        if (programId > 0) {
            return ProgramDetailFragment.newInstance(programId, intent.getIntExtra("extra_broadcast_id", 0), signup)
        }
        return null
    }

    /**
     * The detail has a single page here, so there is no second page to move to.
     */
    open fun moveToSecondPage(): Boolean = false

    /**
     * Called by the detail fragment once its program is loaded: the title goes to the action bar.
     */
    open fun onProgramDetailLoaded(programDetail: ProgramDetail) {
        programDetail.Title?.let { setTitleText(it, true) }
    }

    companion object {
        const val FRAGMENT_TAG = "program_detail"
    }
}
