/*
 * Shows SavedItemsFragment with the action bar set to an up arrow and the screen title.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

class TitledFragment : SavedItemsFragment() {
    companion object Factory {
        fun newInstance() = TitledFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            // With one argument, setDisplayOptions replaces every display option, so only these
            // two remain set.
            setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                or ActionBar.DISPLAY_SHOW_TITLE)
            setTitle(getString(R.string.screen_title))
        }
    }
}
