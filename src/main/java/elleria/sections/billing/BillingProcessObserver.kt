/*
 * Ties the billing connection to the app process lifecycle. Construction refreshes the premium
 * level, then registers this observer with the process lifecycle, so the billing helper connects
 * on each ON_START and disconnects on each ON_STOP.
 */
package elleria.sections.billing

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import unnamed.BillingHelper
import unnamed.PremiumManager
import unnamed.getKoin

class BillingProcessObserver(
    application: Application,
) : LifecycleObserver {

    private val premiumManager: PremiumManager = application.getKoin().get()
    private val billingHelper: BillingHelper = application.getKoin().get()

    /**
     * Assigned in init from the process-wide owner, so connections outlive any single screen.
     */
    private val lifecycleScope: LifecycleCoroutineScope

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun disconnect() {
        billingHelper.disconnect()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun launchBillingConnection() {
        billingHelper.startConnection(lifecycleScope)
    }

    init {
        premiumManager.refreshPremiumLevel()
        with(ProcessLifecycleOwner.get()) {
            // The scope must be stored before addObserver, because adding an observer to an
            // already started lifecycle delivers ON_START at once, and that handler reads this
            // field.
            this@BillingProcessObserver.lifecycleScope = lifecycleScope
            lifecycle.addObserver(this@BillingProcessObserver)
        }
    }
}
