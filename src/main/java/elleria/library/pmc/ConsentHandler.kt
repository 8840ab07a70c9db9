/*
 * Enables or disables Analytics to match each consent status; nothing happens when no Analytics
 * instance exists.
 */
package elleria.library.pmc

import unnamed.BooleanListener
import unnamed.Analytics

class ConsentHandler : BooleanListener {
    override fun onChanged(status: Boolean) {
        Analytics.getInstance()?.setEnabled(status)
    }
}
