package elleria.library.pmc

import unnamed.BooleanListener
import unnamed.Analytics as Tracker

class ConsentHandler : BooleanListener {
    /**
     * Tracking is switched on or off to follow each consent change.
     */
    override fun onChanged(status: Boolean) {
        Tracker.getInstance()?.setEnabled(status)
    }
}
