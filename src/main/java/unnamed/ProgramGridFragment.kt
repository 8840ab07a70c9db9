package unnamed

import android.os.Bundle

/**
 * The program grid section: the HTML grid of [ProgramGridHtmlFragment], opened on the current time.
 */
class ProgramGridFragment : ProgramGridHtmlFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): ProgramGridFragment {
            val fragment = ProgramGridFragment()
            fragment.arguments = Bundle().apply {
                putLong("extra_timestamp", System.currentTimeMillis() / 1000L)
            }
            return fragment
        }
    }
}
