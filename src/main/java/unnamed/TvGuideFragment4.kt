package unnamed

import android.os.Bundle

/**
 * The program grid section: the HTML grid of [ProgramGridHtmlFragment], opened on the current time.
 */
class TvGuideFragment4 : ProgramGridHtmlFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): TvGuideFragment4 {
            val fragment = TvGuideFragment4()
            fragment.arguments = Bundle().apply {
                putLong("extra_timestamp", System.currentTimeMillis() / 1000L)
            }
            return fragment
        }
    }
}
