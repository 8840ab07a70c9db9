package unnamed

import android.os.Bundle

/**
 * The program grid section: the HTML grid of [TvGuideFragment3], opened on the current time.
 */
class TvGuideFragment4 : TvGuideFragment3() {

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
