package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.inputmethod.InputMethodManager
import java.text.Normalizer
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

// Small helpers of the custom guide's screens (ChannelPickerFragment).

/** The fragment's context; throws when the fragment is not attached. */
fun Fragment.safeContext(): Context = requireContext()

/** Titles the host activity's action bar and shows its up button when asked. */
fun Fragment.setupToolbar(titleRes: Int, showHome: Boolean) {
    (activity as? AppCompatActivity)?.supportActionBar?.let {
        it.setTitle(titleRes)
        it.setDisplayHomeAsUpEnabled(showHome)
    }
}

/** Shows the view, fading it in from its current alpha. */
fun View.fadeIn() {
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(200L).start()
}

/** Fades the view out, then hides it. */
fun View.fadeOut() {
    animate().alpha(0f).setDuration(200L).withEndAction { visibility = View.GONE }.start()
}

/** The label of the sign-in screen's "skip forever" action. */
fun Intent.putSkipForeverLabel(label: String): Intent = putExtra("skip_forever_label", label)

/** The label of the sign-in screen's "skip" action. */
fun Intent.putSkipLabel(label: String): Intent = putExtra("skip_label", label)

/** Shows the soft keyboard for the focused view. */
fun Activity.showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    currentFocus?.let { imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
}

/** Hides the soft keyboard. */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

/** The text without its accents, so that "tele" finds "Télé". */
fun String.normalize(): String = Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")

/** dp to pixels in these resources. */
fun Resources.dpToPx(dp: Int): Int = DimenUtils.dpToPx(this, dp)
