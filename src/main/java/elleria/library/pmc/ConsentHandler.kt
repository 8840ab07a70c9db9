package elleria.library.pmc

import unnamed.BooleanListener
import unnamed.Tracker

class ConsentHandler : BooleanListener {
    /**
     * Tracking is switched on or off to follow each consent change.
     */
    override fun onChanged(status: Boolean) {
        Tracker.getInstance().setEnabled(status)
    }
}
