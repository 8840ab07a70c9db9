package elleria.ui.thirdlibraries

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import unnamed.LibraryListFragment
import unnamed.R

/**
 * The third-party libraries screen (the settings' libraries row): the list of the libraries that the
 * app uses (LibraryListFragment), with up to the settings.
 */
class ThirdLibrariesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.content })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, LibraryListFragment.newInstance(intent.extras ?: Bundle()), "content")
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
