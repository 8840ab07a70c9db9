package elleria.ui.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import unnamed.R
import unnamed.SettingsFragment

/**
 * The settings screen (AppIntents.settingsIntent, the main screen's settings entry): the app's
 * preferences (SettingsFragment), with up to the previous screen.
 */
class ActivitySettings : AppCompatActivity() {

    private lateinit var content: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = FrameLayout(this).apply { id = R.id.settings_container }
        setContentView(content)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    /** A short message at the bottom of the screen (the cache was cleared). */
    fun showSnackbar(text: String) {
        Snackbar.make(content, text, Snackbar.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
