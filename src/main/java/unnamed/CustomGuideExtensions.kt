package unnamed

import android.content.Context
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
