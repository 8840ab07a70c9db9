/*
 * Screen that shows one person's detail by hosting a PersonDetailFragment in its content
 * container. The person comes from the launching Intent: a parcelled People object, a view link
 * carrying the id, or an id extra. loadPerson runs on first creation and again for each new
 * intent, and replaces the current fragment each time. If no person can be resolved, the activity
 * closes. Layout setup adjusts the toolbar for the status bar on narrow screens, and the Up button
 * returns to the main screen when this activity is the root of its task.
 */
package elleria.section.star.ui.personDetail

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.batch.android.R
import java.util.regex.Pattern
import elleria.library.model.gson.People
import unnamed.BaseActivity
import unnamed.ConnectivityUtils
import unnamed.DimensionUtils
import unnamed.IntParser
import unnamed.AppIntents
import unnamed.PersonDetailFragment

class PersonDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131623955)
        if (ConnectivityUtils.hasTransparentToolbar(this)) {
            setActionBarBackground(ColorDrawable(Color.TRANSPARENT))
        }
        setSupportActionBar(findViewById<Toolbar>(com.k.basemanager.R.id.toolbar))
        applyResponsiveLayout()
        // Loading only on first creation keeps a recreated activity from replacing the fragment
        // that the fragment manager has already restored.
        if (savedInstanceState == null) {
            val intent = intent
            loadPerson(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent means later calls to getIntent see the latest person request, not
        // the one that first launched the activity.
        setIntent(intent)
        loadPerson(intent)
    }

    private fun loadPerson(intent: Intent) {
        // The id parsed from a link takes priority, and the "extra_person_id" extra is used only
        // when no link id was found.
        var personId = parsePersonId(intent, -1)
        if (personId == -1 && intent.extras != null) {
            personId = intent.getIntExtra("extra_person_id", -1)
        }

        val people = intent.getParcelableExtra<People>("extra_people")
        // A People extra beats any id. The id path needs personId >= 0, so with neither source no
        // fragment is built.
        val fragment: PersonDetailFragment? = people
            ?.let { selectedPeople ->
                PersonDetailFragment.newInstanceWithPeople(selectedPeople, intent.getStringExtra("extra_image") ?: "")
            }
            ?: if (personId > -1) {
                PersonDetailFragment.newInstanceWithId(personId, intent.getStringExtra("extra_image") ?: "")
            } else {
                null
            }
        if (fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, fragment)
                .commit()
        } else {
            // Nothing to show, so the activity closes instead of leaving an empty screen.
            finish()
        }
    }

    private fun applyResponsiveLayout() {
        // Status-bar handling applies only below 800dp width. Translucent status bars get an inset
        // on the toolbar container, and opaque ones get padding plus an explicit status bar color.
        if (DimensionUtils.getScreenWidthDp(resources) < 800) {
            if (ConnectivityUtils.hasTranslucentStatus(this)) {
                applyStatusBarInset(findViewById<ViewGroup>(R.id.cltToolBar), DimensionUtils.getStatusBarHeight(this), 0)
            } else {
                applyStatusBarPadding(findViewById<ViewGroup>(R.id.cltToolBar), DimensionUtils.getStatusBarHeight(this))
                setStatusBarColor(getColorCompat(2131099787))
            }
        }
    }

    private fun parsePersonId(intent: Intent, defaultId: Int): Int {
        // Only ACTION_VIEW intents with data are parsed. An http(s) path such as
        // "/biographie/123-ada-lovelace/" yields 123. A URI whose host is "star", such as
        // "...://star?id=45", yields 45. Any other URI yields defaultId.
        if (Intent.ACTION_VIEW != intent.action) return defaultId
        val data = intent.data ?: return defaultId

        val scheme = data.scheme as String
        val host = data.host
        if (scheme.startsWith("http")) {
            val pattern = Pattern.compile("/biographie/([\\d]+)-.*/", Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(data.path.toString())
            if (matcher.find() && matcher.groupCount() == 1) {
                return IntParser.toInt(matcher.group(1), -1)
            }
        } else if (host?.equals("star", ignoreCase = true) == true) {
            return IntParser.toInt(data.getQueryParameter("id"), -1)
        }
        return defaultId
    }

    companion object PersonDetailActivityCompanion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Starting the main screen first means Up does not take the user out of the app when
            // this activity opened its own task.
            if (isTaskRoot) {
                startActivity(AppIntents.mainIntent(this))
            }
            super.onOptionsItemSelected(item)
        } else {
            super.onOptionsItemSelected(item)
        }
    }

}
